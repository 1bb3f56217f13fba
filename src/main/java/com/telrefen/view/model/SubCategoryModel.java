/*
 * Holds five nullable string values for one sub-category entry: id, name, image, keyword and a
 * sub-category id. Each starts empty.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class SubCategoryModel {
   /**
    * id and sub_category_id are separate fields with no link in this class; setting one leaves the
    * other unchanged.
    */
   private @Nullable String id = "";
   private @Nullable String name = "";
   private @Nullable String business_type_img = "";
   /**
    * keyword is stored exactly as given; nothing here splits, trims or lower-cases it.
    */
   private @Nullable String keyword = "";
   private @Nullable String sub_category_id = "";

   public final @Nullable String getBusiness_type_img() {
      return this.business_type_img;
   }

   public final @Nullable String getId() {
      return this.id;
   }

   public final @Nullable String getKeyword() {
      return this.keyword;
   }

   public final @Nullable String getName() {
      return this.name;
   }

   public final @Nullable String getSub_category_id() {
      return this.sub_category_id;
   }

   public final void setBusiness_type_img(@Nullable String business_type_img) {
      this.business_type_img = business_type_img;
   }

   public final void setId(@Nullable String id) {
      this.id = id;
   }

   public final void setKeyword(@Nullable String keyword) {
      this.keyword = keyword;
   }

   public final void setName(@Nullable String name) {
      this.name = name;
   }

   public final void setSub_category_id(@Nullable String sub_category_id) {
      this.sub_category_id = sub_category_id;
   }
}
