/*
 * Holds a banner's type and image values as nullable strings that start empty; the setters accept
 * null, so readers cannot assume a value is non-empty or non-null.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class SmallPromotionalBannerModel {
   private @Nullable String type = "";
   private @Nullable String banner_image = "";

   public final @Nullable String getBanner_image() {
      return this.banner_image;
   }

   public final @Nullable String getType() {
      return this.type;
   }

   public final void setBanner_image(@Nullable String banner_image) {
      this.banner_image = banner_image;
   }

   public final void setType(@Nullable String type) {
      this.type = type;
   }
}
