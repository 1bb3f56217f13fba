/*
 * Holds four independent text values in mutable fields, each starting as an empty string and
 * replaced only through its own setter; the getters return whatever was last set, and nothing
 * checks or links the four values.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class SampleFrameModel {
   private @NotNull String frame1 = "";
   private @NotNull String frame2 = "";
   private @NotNull String frame3 = "";
   private @NotNull String frame4 = "";

   public final @NotNull String getFrame1() {
      return this.frame1;
   }

   public final @NotNull String getFrame2() {
      return this.frame2;
   }

   public final @NotNull String getFrame3() {
      return this.frame3;
   }

   public final @NotNull String getFrame4() {
      return this.frame4;
   }

   public final void setFrame1(@NotNull String frame1) {
      this.frame1 = frame1;
   }

   public final void setFrame2(@NotNull String frame2) {
      this.frame2 = frame2;
   }

   public final void setFrame3(@NotNull String frame3) {
      this.frame3 = frame3;
   }

   public final void setFrame4(@NotNull String frame4) {
      this.frame4 = frame4;
   }
}
