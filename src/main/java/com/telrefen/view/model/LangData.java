/*
 * Pairs a list of Lang entries with one extra nullable string.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LangData {
   /**
    * Starts as its own empty list. The setter stores the given list without copying and the getter
    * returns it live, so changes made through either reference affect this model.
    */
   @NotNull
   private ArrayList<Lang> language_list = new ArrayList();
   @Nullable
   private String video_my_business = "";

   public final void setLanguage_list(@NotNull ArrayList<Lang> language_list) {
      this.language_list = language_list;
   }

   @NotNull
   public final ArrayList<Lang> getLanguage_list() {
      return this.language_list;
   }

   public final void setVideo_my_business(@Nullable String video_my_business) {
      this.video_my_business = video_my_business;
   }

   @Nullable
   public final String getVideo_my_business() {
      return this.video_my_business;
   }
}
