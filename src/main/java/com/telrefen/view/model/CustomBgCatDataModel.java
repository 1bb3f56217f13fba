package com.telrefen.view.model;

import e0.z.c.l;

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
    * Returns the list held by this model, not a copy.
    */
   @NotNull
   public final ArrayList<CustomMediaCatModel> getBg_cat_data() {
      return this.bg_cat_data;
   }

   /**
    * Despite the is-prefix, this returns a String, not a boolean. It starts empty and is set
    * through setSearch.
    */
   @NotNull
   public final String isSearch() {
      return this.isSearch;
   }

   public final void setBg_cat_data(@NotNull ArrayList<CustomMediaCatModel> bg_cat_data) {
      l.f(bg_cat_data, "<set-?>");
      this.bg_cat_data = bg_cat_data;
   }

   public final void setSearch(@NotNull String isSearch) {
      l.f(isSearch, "<set-?>");
      this.isSearch = isSearch;
   }
}
