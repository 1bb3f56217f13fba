/*
 * Holds one package entry as five strings, each defaulting to "" and set without checks through
 * its own setter. package_price is kept as text and separate from curr_type, so any arithmetic
 * must parse it and handle the "" default.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class BusinessMemberPackModel {
   @NotNull
   private String curr_type = "";
   @NotNull
   private String id = "";
   @NotNull
   private String package_name = "";
   @NotNull
   private String package_price = "";
   @NotNull
   private String pkg_dsp_data = "";

   @NotNull
   public final String getCurr_type() {
      return this.curr_type;
   }

   /**
    * Also a string, so ids compare with equals as text, not numerically.
    */
   @NotNull
   public final String getId() {
      return this.id;
   }

   @NotNull
   public final String getPackage_name() {
      return this.package_name;
   }

   @NotNull
   public final String getPackage_price() {
      return this.package_price;
   }

   @NotNull
   public final String getPkg_dsp_data() {
      return this.pkg_dsp_data;
   }

   public final void setCurr_type(@NotNull String curr_type) {
      this.curr_type = curr_type;
   }

   public final void setId(@NotNull String id) {
      this.id = id;
   }

   public final void setPackage_name(@NotNull String package_name) {
      this.package_name = package_name;
   }

   public final void setPackage_price(@NotNull String package_price) {
      this.package_price = package_price;
   }

   public final void setPkg_dsp_data(@NotNull String pkg_dsp_data) {
      this.pkg_dsp_data = pkg_dsp_data;
   }
}
