/*
 * Pairs a total_page string with a list of CustomMedia items. Both start empty, and neither setter
 * accepts null.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CustomBackgroundDataModel {
   /**
    * Stored as text, so callers that need a number must parse it, and the empty default will not
    * parse.
    */
   @NotNull
   private String total_page = "";
   @NotNull
   private ArrayList<CustomMedia> bg_image_data = new ArrayList<>();

   public CustomBackgroundDataModel() {
   }

   @NotNull
   public final ArrayList<CustomMedia> getBg_image_data() {
      return this.bg_image_data;
   }

   @NotNull
   public final String getTotal_page() {
      return this.total_page;
   }

   public final void setBg_image_data(@NotNull ArrayList<CustomMedia> bg_image_data) {
      Intrinsics.checkNotNullParameter(bg_image_data, "<set-?>");
      this.bg_image_data = bg_image_data;
   }

   public final void setTotal_page(@NotNull String total_page) {
      Intrinsics.checkNotNullParameter(total_page, "<set-?>");
      this.total_page = total_page;
   }
}
