/*
 * Groups the string attributes of one size entry with a list of HomeImageModel items. Every string
 * starts empty and the list starts as a fresh empty ArrayList, so reads made before any setter
 * return empty values rather than null. No method derives one field from another, and scale and
 * scale_factor are stored as unparsed text.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class SizeDataModel {
   private @NotNull String id = "";
   private @NotNull String title = "";
   private @NotNull String scale = "";
   private @NotNull String scale_factor = "";
   private @NotNull String background_img = "";
   private @NotNull String available_data = "";
   private @NotNull ArrayList<HomeImageModel> image = new ArrayList<>();

   public final @NotNull String getAvailable_data() {
      return this.available_data;
   }

   public final @NotNull String getBackground_img() {
      return this.background_img;
   }

   public final @NotNull String getId() {
      return this.id;
   }

   /**
    * Returns the stored list itself, so callers that add to it change this model.
    */
   public final @NotNull ArrayList<HomeImageModel> getImage() {
      return this.image;
   }

   public final @NotNull String getScale() {
      return this.scale;
   }

   public final @NotNull String getScale_factor() {
      return this.scale_factor;
   }

   public final @NotNull String getTitle() {
      return this.title;
   }

   public final void setAvailable_data(@NotNull String available_data) {
      this.available_data = available_data;
   }

   public final void setBackground_img(@NotNull String background_img) {
      this.background_img = background_img;
   }

   public final void setId(@NotNull String id) {
      this.id = id;
   }

   /**
    * Keeps a reference to the caller's list rather than copying it.
    */
   public final void setImage(@NotNull ArrayList<HomeImageModel> image) {
      this.image = image;
   }

   public final void setScale(@NotNull String scale) {
      this.scale = scale;
   }

   public final void setScale_factor(@NotNull String scale_factor) {
      this.scale_factor = scale_factor;
   }

   public final void setTitle(@NotNull String title) {
      this.title = title;
   }
}
