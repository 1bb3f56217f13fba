/*
 * Mutable record of four non-null strings, used as the item type of CustomBackgroundDataModel's
 * list. Each field starts empty, and its setter throws on null before assigning.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CustomMedia {
   @NotNull
   private String id = "";
   /**
    * Stored exactly as given, with no check that it is a usable path or address.
    */
   @NotNull
   private String org_img = "";
   /**
    * A free-form string that this class does not restrict to any set of values.
    */
   @NotNull
   private String data_type = "";
   @NotNull
   private String tag = "";

   public CustomMedia() {
   }

   @NotNull
   public final String getData_type() {
      return this.data_type;
   }

   @NotNull
   public final String getId() {
      return this.id;
   }

   @NotNull
   public final String getOrg_img() {
      return this.org_img;
   }

   @NotNull
   public final String getTag() {
      return this.tag;
   }

   public final void setData_type(@NotNull String data_type) {
      Intrinsics.checkNotNullParameter(data_type, "<set-?>");
      this.data_type = data_type;
   }

   public final void setId(@NotNull String id) {
      Intrinsics.checkNotNullParameter(id, "<set-?>");
      this.id = id;
   }

   public final void setOrg_img(@NotNull String org_img) {
      Intrinsics.checkNotNullParameter(org_img, "<set-?>");
      this.org_img = org_img;
   }

   public final void setTag(@NotNull String tag) {
      Intrinsics.checkNotNullParameter(tag, "<set-?>");
      this.tag = tag;
   }
}
