/*
 * Wraps a single list of CountryModel entries. The getter hands out the stored list itself, so
 * edits to it change this object's contents.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CountryDataModel {
   @NotNull
   private ArrayList<CountryModel> country_list = new ArrayList<>();

   public CountryDataModel() {
   }

   @NotNull
   public final ArrayList<CountryModel> getCountry_list() {
      return this.country_list;
   }

   public final void setCountry_list(@NotNull ArrayList<CountryModel> country_list) {
      // Null is rejected. Any non-null list, even an empty one, replaces the old one by reference.
      Intrinsics.checkNotNullParameter(country_list, "<set-?>");
      this.country_list = country_list;
   }
}
