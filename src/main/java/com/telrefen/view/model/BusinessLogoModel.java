/*
 * Pairs a flag string with an image path string, both starting as "" and replaceable, including
 * with null, through plain setters; nothing here checks or links the two values.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class BusinessLogoModel {
   @Nullable
   private String flag = "";
   @Nullable
   private String imagePath = "";

   @Nullable
   public final String getFlag() {
      return this.flag;
   }

   @Nullable
   public final String getImagePath() {
      return this.imagePath;
   }

   public final void setFlag(@Nullable String flag) {
      this.flag = flag;
   }

   public final void setImagePath(@Nullable String imagePath) {
      this.imagePath = imagePath;
   }
}
