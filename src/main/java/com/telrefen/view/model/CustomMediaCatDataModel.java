/*
 * Same shape as CustomBgCatDataModel, but its list field is sticker_cat_data. It holds a non-null
 * list of CustomMediaCatModel plus an isSearch string, both starting empty.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CustomMediaCatDataModel {
   @NotNull
   private String isSearch = "";
   @NotNull
   private ArrayList<CustomMediaCatModel> sticker_cat_data = new ArrayList<>();

   public CustomMediaCatDataModel() {
   }

   @NotNull
   public final ArrayList<CustomMediaCatModel> getSticker_cat_data() {
      return this.sticker_cat_data;
   }

   /**
    * Returns the isSearch string. Its setter is setSearch.
    */
   @NotNull
   public final String isSearch() {
      return this.isSearch;
   }

   public final void setSearch(@NotNull String isSearch) {
      Intrinsics.checkNotNullParameter(isSearch, "<set-?>");
      this.isSearch = isSearch;
   }

   public final void setSticker_cat_data(@NotNull ArrayList<CustomMediaCatModel> sticker_cat_data) {
      // Null throws. A non-null list is kept by reference, not copied.
      Intrinsics.checkNotNullParameter(sticker_cat_data, "<set-?>");
      this.sticker_cat_data = sticker_cat_data;
   }
}
