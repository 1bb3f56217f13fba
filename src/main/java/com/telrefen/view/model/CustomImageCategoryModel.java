/*
 * Holds three nullable strings, each starting empty, with plain getters and setters.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class CustomImageCategoryModel {
   /**
    * Starts as an empty string, but the setters accept null, so a reader may see empty or null and
    * should handle both.
    */
   @Nullable
   private String cat_id = "";
   @Nullable
   private String cat_name = "";
   @Nullable
   private String cat_img = "";

   public CustomImageCategoryModel() {
   }

   @Nullable
   public final String getCat_id() {
      return this.cat_id;
   }

   @Nullable
   public final String getCat_img() {
      return this.cat_img;
   }

   @Nullable
   public final String getCat_name() {
      return this.cat_name;
   }

   public final void setCat_id(@Nullable String cat_id) {
      this.cat_id = cat_id;
   }

   public final void setCat_img(@Nullable String cat_img) {
      this.cat_img = cat_img;
   }

   public final void setCat_name(@Nullable String cat_name) {
      this.cat_name = cat_name;
   }
}
