/*
 * Holds one sub-category's id, name and data-availability value as not-null strings that default
 * to empty. The availability value is read through is_sub_avl_data and written through
 * set_sub_avl_data, and it is stored as text rather than a boolean.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class SubCatModel {
   private @NotNull String sub_cat_id = "";
   private @NotNull String sub_cat_name = "";
   private @NotNull String is_sub_avl_data = "";

   public final @NotNull String getSub_cat_id() {
      return this.sub_cat_id;
   }

   public final @NotNull String getSub_cat_name() {
      return this.sub_cat_name;
   }

   public final @NotNull String is_sub_avl_data() {
      return this.is_sub_avl_data;
   }

   public final void setSub_cat_id(@NotNull String sub_cat_id) {
      this.sub_cat_id = sub_cat_id;
   }

   public final void setSub_cat_name(@NotNull String sub_cat_name) {
      this.sub_cat_name = sub_cat_name;
   }

   public final void set_sub_avl_data(@NotNull String is_sub_avl_data) {
      this.is_sub_avl_data = is_sub_avl_data;
   }
}
