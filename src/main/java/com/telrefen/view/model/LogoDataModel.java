/*
 * Wraps one list of LogoModel that starts empty. The setter stores the given list as is and the
 * getter returns that same list.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class LogoDataModel {
   @NotNull
   private ArrayList<LogoModel> logo_data = new ArrayList();

   public final void setLogo_data(@NotNull ArrayList<LogoModel> logo_data) {
      this.logo_data = logo_data;
   }

   @NotNull
   public final ArrayList<LogoModel> getLogo_data() {
      return this.logo_data;
   }
}
