/*
 * Wraps one non-null list of CustomCollageListModel items. The getter exposes the stored list
 * directly, and the setter swaps in the caller's list by reference.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CustomCollageDataModel {
   @NotNull
   private ArrayList<CustomCollageListModel> collage_image_data = new ArrayList<>();

   public CustomCollageDataModel() {
   }

   @NotNull
   public final ArrayList<CustomCollageListModel> getCollage_image_data() {
      return this.collage_image_data;
   }

   public final void setCollage_image_data(@NotNull ArrayList<CustomCollageListModel> collage_image_data) {
      // Null throws before the assignment, leaving the previous list in place.
      Intrinsics.checkNotNullParameter(collage_image_data, "<set-?>");
      this.collage_image_data = collage_image_data;
   }
}
