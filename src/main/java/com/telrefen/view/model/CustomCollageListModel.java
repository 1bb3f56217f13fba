/*
 * Mutable record of nine string attributes, used as the item type of the list in
 * CustomCollageDataModel. There is a getter and setter for each field and no derived values. Every
 * field starts as an empty string and every setter rejects null, so readers never need a null
 * check.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CustomCollageListModel {
   @NotNull
   private String image_id = "";
   @NotNull
   private String img_size_id = "";
   /**
    * A count held as text. It is not parsed here, so the empty default and any non-numeric value
    * reach callers unchanged.
    */
   @NotNull
   private String element_count = "";
   @NotNull
   private String tag = "";
   /**
    * Stored exactly as received, with no format check.
    */
   @NotNull
   private String pre_org_img = "";
   @NotNull
   private String pre_thumb_img = "";
   @NotNull
   private String cnt_type = "";
   /**
    * Held as a string, not a boolean, so which values count as true is decided by whoever reads
    * it.
    */
   @NotNull
   private String is_new = "";
   @NotNull
   private String esc = "";

   public CustomCollageListModel() {
   }

   @NotNull
   public final String getCnt_type() {
      return this.cnt_type;
   }

   @NotNull
   public final String getElement_count() {
      return this.element_count;
   }

   @NotNull
   public final String getEsc() {
      return this.esc;
   }

   @NotNull
   public final String getImage_id() {
      return this.image_id;
   }

   @NotNull
   public final String getImg_size_id() {
      return this.img_size_id;
   }

   @NotNull
   public final String getPre_org_img() {
      return this.pre_org_img;
   }

   @NotNull
   public final String getPre_thumb_img() {
      return this.pre_thumb_img;
   }

   @NotNull
   public final String getTag() {
      return this.tag;
   }

   /**
    * Getter for is_new. Unlike the other getters it keeps the field's name, and its setter is
    * set_new.
    */
   @NotNull
   public final String is_new() {
      return this.is_new;
   }

   public final void setCnt_type(@NotNull String cnt_type) {
      Intrinsics.checkNotNullParameter(cnt_type, "<set-?>");
      this.cnt_type = cnt_type;
   }

   public final void setElement_count(@NotNull String element_count) {
      Intrinsics.checkNotNullParameter(element_count, "<set-?>");
      this.element_count = element_count;
   }

   public final void setEsc(@NotNull String esc) {
      Intrinsics.checkNotNullParameter(esc, "<set-?>");
      this.esc = esc;
   }

   public final void setImage_id(@NotNull String image_id) {
      Intrinsics.checkNotNullParameter(image_id, "<set-?>");
      this.image_id = image_id;
   }

   public final void setImg_size_id(@NotNull String img_size_id) {
      Intrinsics.checkNotNullParameter(img_size_id, "<set-?>");
      this.img_size_id = img_size_id;
   }

   public final void setPre_org_img(@NotNull String pre_org_img) {
      // Throws on null before the assignment, so a failed call leaves the old value.
      Intrinsics.checkNotNullParameter(pre_org_img, "<set-?>");
      this.pre_org_img = pre_org_img;
   }

   public final void setPre_thumb_img(@NotNull String pre_thumb_img) {
      Intrinsics.checkNotNullParameter(pre_thumb_img, "<set-?>");
      this.pre_thumb_img = pre_thumb_img;
   }

   public final void setTag(@NotNull String tag) {
      Intrinsics.checkNotNullParameter(tag, "<set-?>");
      this.tag = tag;
   }

   public final void set_new(@NotNull String is_new) {
      Intrinsics.checkNotNullParameter(is_new, "<set-?>");
      this.is_new = is_new;
   }
}
