/*
 * Holds a list of CustomMediaCatModel entries and an isSearch string, both non-null and initially
 * empty.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CustomBgCatDataModel {
   @NotNull
   private String isSearch = "";
   @NotNull
   private ArrayList<CustomMediaCatModel> bg_cat_data = new ArrayList<>();

   public CustomBgCatDataModel() {
   }

   /**
    * Returns the stored list itself, not a copy.
    */
   @NotNull
   public final ArrayList<CustomMediaCatModel> getBg_cat_data() {
      return this.bg_cat_data;
   }

   /**
    * Reads the isSearch field as a string rather than a boolean. The matching setter is setSearch.
    */
   @NotNull
   public final String isSearch() {
      return this.isSearch;
   }

   public final void setBg_cat_data(@NotNull ArrayList<CustomMediaCatModel> bg_cat_data) {
      Intrinsics.checkNotNullParameter(bg_cat_data, "<set-?>");
      this.bg_cat_data = bg_cat_data;
   }

   public final void setSearch(@NotNull String isSearch) {
      Intrinsics.checkNotNullParameter(isSearch, "<set-?>");
      this.isSearch = isSearch;
   }
}
