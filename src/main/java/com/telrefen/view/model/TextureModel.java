/*
 * Holds a texture entry's id and image as nullable strings that default to empty; each is set and
 * read on its own with no validation.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class TextureModel {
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
