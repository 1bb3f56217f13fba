/*
 * Holds the state of one spin-and-win offer as ten nullable strings plus one nullable Integer,
 * angle. Each string starts empty and angle starts at 310, so a model that was never filled still
 * returns those values. Every setter accepts null and overwrites its field without checks. Values
 * such as is_spin_win and spin_status are plain text, not booleans.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class SpinWinModel {
   private @Nullable String is_spin_win = "";
   private @Nullable String win_pr = "";
   private @Nullable String spin_status = "";
   private @Nullable String spin_title = "";
   private @Nullable String spin_desc = "";
   private @Nullable String spin_img = "";
   /**
    * angle is the only numeric field and the only one with a non-empty default, 310. Because it is
    * a boxed Integer, setAngle(null) is allowed, so callers that unbox it must check for null
    * first.
    */
   private @Nullable Integer angle = 310;
   private @Nullable String spin_end_date = "";
   private @Nullable String scratch_img = "";
   private @Nullable String win_pr_img = "";
   private @Nullable String offer_type = "";

   /**
    * May return null after setAngle(null); unboxing that result to int throws
    * NullPointerException.
    */
   public final @Nullable Integer getAngle() {
      return this.angle;
   }

   public final @Nullable String getOffer_type() {
      return this.offer_type;
   }

   public final @Nullable String getScratch_img() {
      return this.scratch_img;
   }

   public final @Nullable String getSpin_desc() {
      return this.spin_desc;
   }

   public final @Nullable String getSpin_end_date() {
      return this.spin_end_date;
   }

   public final @Nullable String getSpin_img() {
      return this.spin_img;
   }

   public final @Nullable String getSpin_status() {
      return this.spin_status;
   }

   public final @Nullable String getSpin_title() {
      return this.spin_title;
   }

   public final @Nullable String getWin_pr() {
      return this.win_pr;
   }

   public final @Nullable String getWin_pr_img() {
      return this.win_pr_img;
   }

   /**
    * Returns the flag as stored text; the caller decides which values count as true.
    */
   public final @Nullable String is_spin_win() {
      return this.is_spin_win;
   }

   public final void setAngle(@Nullable Integer angle) {
      this.angle = angle;
   }

   public final void setOffer_type(@Nullable String offer_type) {
      this.offer_type = offer_type;
   }

   public final void setScratch_img(@Nullable String scratch_img) {
      this.scratch_img = scratch_img;
   }

   public final void setSpin_desc(@Nullable String spin_desc) {
      this.spin_desc = spin_desc;
   }

   public final void setSpin_end_date(@Nullable String spin_end_date) {
      this.spin_end_date = spin_end_date;
   }

   public final void setSpin_img(@Nullable String spin_img) {
      this.spin_img = spin_img;
   }

   public final void setSpin_status(@Nullable String spin_status) {
      this.spin_status = spin_status;
   }

   public final void setSpin_title(@Nullable String spin_title) {
      this.spin_title = spin_title;
   }

   public final void setWin_pr(@Nullable String win_pr) {
      this.win_pr = win_pr;
   }

   public final void setWin_pr_img(@Nullable String win_pr_img) {
      this.win_pr_img = win_pr_img;
   }

   public final void set_spin_win(@Nullable String is_spin_win) {
      this.is_spin_win = is_spin_win;
   }
}
