/*
 * Holds one description line for a package as a title plus an availability value, both nullable
 * strings that default to empty; the availability is kept as text, not as a boolean.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class SocialMediaPackageDecModel {
   private @Nullable String title = "";
   private @Nullable String is_available = "";

   public final @Nullable String getTitle() {
      return this.title;
   }

   public final @Nullable String is_available() {
      return this.is_available;
   }

   public final void setTitle(@Nullable String title) {
      this.title = title;
   }

   public final void set_available(@Nullable String is_available) {
      this.is_available = is_available;
   }
}
