/*
 * Pairs two nullable string values, an id and an image, each starting empty and changed only
 * through its setter; nothing checks them or relates them to each other.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class ShapeModel {
   private @Nullable String id = "";
   private @Nullable String image = "";

   public final @Nullable String getId() {
      return this.id;
   }

   public final @Nullable String getImage() {
      return this.image;
   }

   public final void setId(@Nullable String id) {
      this.id = id;
   }

   public final void setImage(@Nullable String image) {
      this.image = image;
   }
}
