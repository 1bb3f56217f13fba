/*
 * Holds the same two nullable string fields as LogoModel with identical accessors, but as a
 * separate class with no shared supertype, so moving data between the two means copying each
 * field.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class LogoModelTemp {
   @Nullable
   private String logo_id = "";

   public final void setLogo_id(@Nullable String logo_id) {
      this.logo_id = logo_id;
   }

   @Nullable
   public final String getLogo_id() {
      return this.logo_id;
   }

   @Nullable
   private String logo_img = "";

   public final void setLogo_img(@Nullable String logo_img) {
      this.logo_img = logo_img;
   }

   @Nullable
   public final String getLogo_img() {
      return this.logo_img;
   }
}
