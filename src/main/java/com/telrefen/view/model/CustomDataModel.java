/*
 * Bundles four independent lists, of TextureModel, ColorModel, ShapeModel and FontModel items,
 * each starting empty. Getters return the stored lists themselves, so adding to a returned list
 * changes this object. Setters reject null and then replace a list by reference.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CustomDataModel {
   /**
    * Each list is created at construction, so a fresh instance never yields null from its getters,
    * even if no setter is ever called.
    */
   @NotNull
   private ArrayList<TextureModel> texture_data = new ArrayList<>();
   @NotNull
   private ArrayList<ColorModel> color_code_data = new ArrayList<>();
   @NotNull
   private ArrayList<ShapeModel> image_shape_data = new ArrayList<>();
   @NotNull
   private ArrayList<FontModel> font_data = new ArrayList<>();

   public CustomDataModel() {
   }

   @NotNull
   public final ArrayList<ColorModel> getColor_code_data() {
      return this.color_code_data;
   }

   @NotNull
   public final ArrayList<FontModel> getFont_data() {
      return this.font_data;
   }

   @NotNull
   public final ArrayList<ShapeModel> getImage_shape_data() {
      return this.image_shape_data;
   }

   @NotNull
   public final ArrayList<TextureModel> getTexture_data() {
      return this.texture_data;
   }

   public final void setColor_code_data(@NotNull ArrayList<ColorModel> color_code_data) {
      // The new list is kept by reference, so later changes the caller makes to it show up here as
      // well.
      Intrinsics.checkNotNullParameter(color_code_data, "<set-?>");
      this.color_code_data = color_code_data;
   }

   public final void setFont_data(@NotNull ArrayList<FontModel> font_data) {
      Intrinsics.checkNotNullParameter(font_data, "<set-?>");
      this.font_data = font_data;
   }

   public final void setImage_shape_data(@NotNull ArrayList<ShapeModel> image_shape_data) {
      Intrinsics.checkNotNullParameter(image_shape_data, "<set-?>");
      this.image_shape_data = image_shape_data;
   }

   public final void setTexture_data(@NotNull ArrayList<TextureModel> texture_data) {
      Intrinsics.checkNotNullParameter(texture_data, "<set-?>");
      this.texture_data = texture_data;
   }
}
