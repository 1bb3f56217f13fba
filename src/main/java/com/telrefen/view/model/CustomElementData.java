/*
 * Wraps a single non-null list of CustomElement items. The getter returns that list itself, and
 * the setter replaces it by reference after rejecting null.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CustomElementData {
   @NotNull
   private ArrayList<CustomElement> element_list = new ArrayList<>();

   public CustomElementData() {
   }

   @NotNull
   public final ArrayList<CustomElement> getElement_list() {
      return this.element_list;
   }

   public final void setElement_list(@NotNull ArrayList<CustomElement> element_list) {
      // Throws on null, leaving the old list untouched.
      Intrinsics.checkNotNullParameter(element_list, "<set-?>");
      this.element_list = element_list;
   }
}
