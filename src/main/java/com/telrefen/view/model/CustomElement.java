/*
 * Mutable, serializable record for one entry of a CustomElementData list, made of four string
 * fields and a selected flag. All fields are strings or a boolean, so the whole object can go
 * through Java serialization.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class CustomElement implements Serializable {
   @NotNull
   private String id = "";
   @NotNull
   private String element_name = "";
   /**
    * Starts false. Unlike the string fields, its setter has no null check, since the field is a
    * primitive.
    */
   private boolean selected = false;
   @NotNull
   private String audio_file = "";
   /**
    * Non-null and empty until set. The setter throws on null.
    */
   @NotNull
   private String localPath = "";

   public CustomElement() {
   }

   @NotNull
   public final String getAudio_file() {
      return this.audio_file;
   }

   @NotNull
   public final String getElement_name() {
      return this.element_name;
   }

   @NotNull
   public final String getId() {
      return this.id;
   }

   @NotNull
   public final String getLocalPath() {
      return this.localPath;
   }

   public final boolean getSelected() {
      return this.selected;
   }

   public final void setAudio_file(@NotNull String audio_file) {
      Intrinsics.checkNotNullParameter(audio_file, "<set-?>");
      this.audio_file = audio_file;
   }

   public final void setElement_name(@NotNull String element_name) {
      Intrinsics.checkNotNullParameter(element_name, "<set-?>");
      this.element_name = element_name;
   }

   public final void setId(@NotNull String id) {
      Intrinsics.checkNotNullParameter(id, "<set-?>");
      this.id = id;
   }

   public final void setLocalPath(@NotNull String localPath) {
      Intrinsics.checkNotNullParameter(localPath, "<set-?>");
      this.localPath = localPath;
   }

   public final void setSelected(boolean selected) {
      this.selected = selected;
   }
}
