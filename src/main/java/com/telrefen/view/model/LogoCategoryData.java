/*
 * Holds two separate lists of LogoCategory, each starting as its own empty ArrayList so the
 * getters return a list, not null, until a setter replaces it.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class LogoCategoryData {
   @NotNull
   private ArrayList<LogoCategory> logo_template_category_data = new ArrayList();
   @NotNull
   private ArrayList<LogoCategory> video_template_category_data = new ArrayList();

   /**
    * The setters keep the list they are given rather than a copy, and the getters return the
    * stored list, so edits through any reference change this model.
    */
   public final void setLogo_template_category_data(@NotNull ArrayList<LogoCategory> logo_template_category_data) {
      this.logo_template_category_data = logo_template_category_data;
   }

   @NotNull
   public final ArrayList<LogoCategory> getLogo_template_category_data() {
      return this.logo_template_category_data;
   }

   public final void setVideo_template_category_data(@NotNull ArrayList<LogoCategory> video_template_category_data) {
      this.video_template_category_data = video_template_category_data;
   }

   @NotNull
   public final ArrayList<LogoCategory> getVideo_template_category_data() {
      return this.video_template_category_data;
   }
}
