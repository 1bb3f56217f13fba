/*
 * Describes one package with eight nullable string fields for its id, type, two display names,
 * price, offer price, validity text and discount, plus a list of SocialMediaPackageDecModel
 * description lines. Prices and the discount are stored as text, so any arithmetic needs parsing
 * first, and each of them can become null through its setter. The description list is annotated
 * not-null and is shared by reference through its getter and setter.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SocialMediaPackageModel {
   private @Nullable String id = "";
   private @Nullable String pkg_type = "";
   private @Nullable String pkg_dispaly_name = "";
   private @Nullable String pkg_display_name_2 = "";
   private @Nullable String pkg_price = "";
   private @Nullable String pkg_offer_price = "";
   private @Nullable String pkg_validity_text = "";
   private @Nullable String pkg_discount = "";
   /**
    * Starts as an empty list, so callers can iterate it even if no description was ever set.
    */
   private @NotNull ArrayList<SocialMediaPackageDecModel> discription = new ArrayList<>();

   /**
    * Returns the stored list, not a copy; edits made through it change this package.
    */
   public final @NotNull ArrayList<SocialMediaPackageDecModel> getDiscription() {
      return this.discription;
   }

   public final @Nullable String getId() {
      return this.id;
   }

   public final @Nullable String getPkg_discount() {
      return this.pkg_discount;
   }

   public final @Nullable String getPkg_dispaly_name() {
      return this.pkg_dispaly_name;
   }

   public final @Nullable String getPkg_display_name_2() {
      return this.pkg_display_name_2;
   }

   public final @Nullable String getPkg_offer_price() {
      return this.pkg_offer_price;
   }

   public final @Nullable String getPkg_price() {
      return this.pkg_price;
   }

   public final @Nullable String getPkg_type() {
      return this.pkg_type;
   }

   public final @Nullable String getPkg_validity_text() {
      return this.pkg_validity_text;
   }

   /**
    * Stores the caller's list by reference, without copying it.
    */
   public final void setDiscription(@NotNull ArrayList<SocialMediaPackageDecModel> discription) {
      this.discription = discription;
   }

   public final void setId(@Nullable String id) {
      this.id = id;
   }

   public final void setPkg_discount(@Nullable String pkg_discount) {
      this.pkg_discount = pkg_discount;
   }

   public final void setPkg_dispaly_name(@Nullable String pkg_dispaly_name) {
      this.pkg_dispaly_name = pkg_dispaly_name;
   }

   public final void setPkg_display_name_2(@Nullable String pkg_display_name_2) {
      this.pkg_display_name_2 = pkg_display_name_2;
   }

   public final void setPkg_offer_price(@Nullable String pkg_offer_price) {
      this.pkg_offer_price = pkg_offer_price;
   }

   public final void setPkg_price(@Nullable String pkg_price) {
      this.pkg_price = pkg_price;
   }

   public final void setPkg_type(@Nullable String pkg_type) {
      this.pkg_type = pkg_type;
   }

   public final void setPkg_validity_text(@Nullable String pkg_validity_text) {
      this.pkg_validity_text = pkg_validity_text;
   }
}
