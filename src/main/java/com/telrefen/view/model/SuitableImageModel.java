/*
 * Pairs a flag with an image path, both nullable strings that start empty; the flag is kept as
 * text, and nothing checks imagePath for existence or format.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class SuitableImageModel {
   private @Nullable String flag = "";
   private @Nullable String imagePath = "";

   public final @Nullable String getFlag() {
      return this.flag;
   }

   public final @Nullable String getImagePath() {
      return this.imagePath;
   }

   public final void setFlag(@Nullable String flag) {
      this.flag = flag;
   }

   public final void setImagePath(@Nullable String imagePath) {
      this.imagePath = imagePath;
   }
}
