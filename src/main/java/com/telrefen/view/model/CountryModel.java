/*
 * Plain mutable record of six string attributes, with a getter and setter for each field and no
 * logic between them.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class CountryModel {
   /**
    * Every field starts as an empty string. Unlike most models here, each setter accepts null, so
    * a reader may see either empty or null for an unset value.
    */
   @Nullable
   private String id = "";
   @Nullable
   private String country_name = "";
   @Nullable
   private String country_flag = "";
   @Nullable
   private String country_code = "";
   /**
    * Kept as a string, not a number, and nothing here parses it.
    */
   @Nullable
   private String phone_size = "";
   @Nullable
   private String country_iso = "";

   public CountryModel() {
   }

   @Nullable
   public final String getCountry_code() {
      return this.country_code;
   }

   @Nullable
   public final String getCountry_flag() {
      return this.country_flag;
   }

   @Nullable
   public final String getCountry_iso() {
      return this.country_iso;
   }

   @Nullable
   public final String getCountry_name() {
      return this.country_name;
   }

   @Nullable
   public final String getId() {
      return this.id;
   }

   @Nullable
   public final String getPhone_size() {
      return this.phone_size;
   }

   public final void setCountry_code(@Nullable String country_code) {
      this.country_code = country_code;
   }

   public final void setCountry_flag(@Nullable String country_flag) {
      this.country_flag = country_flag;
   }

   public final void setCountry_iso(@Nullable String country_iso) {
      this.country_iso = country_iso;
   }

   public final void setCountry_name(@Nullable String country_name) {
      this.country_name = country_name;
   }

   public final void setId(@Nullable String id) {
      this.id = id;
   }

   public final void setPhone_size(@Nullable String phone_size) {
      this.phone_size = phone_size;
   }
}
