/*
 * Holds one set of business contact and branding values as plain mutable fields, read and written
 * only through the getters and setters below, with no logic, validation or links between fields.
 * Every text field starts as the empty string rather than null, but the setters accept null, so a
 * getter returns "" until something is set and may return null afterwards. The one collection,
 * frame_data, is shared by reference: the getter hands out the live list and the setter keeps the
 * list it is given. The class is final and Serializable, so Java serialization writes a whole
 * instance, list included.
 */
package com.telrefen.view.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessDetailsModel implements Serializable {
   /**
    * Numbered variants such as address, address2 and address3 are separate fields with no ordering
    * or fallback between them; setting address2 does not touch address, and each reads back only
    * what was set on it.
    */
   @Nullable
   private String address = "";
   @Nullable
   private String address2 = "";
   @Nullable
   private String address3 = "";
   @Nullable
   private String company_name = "";
   @Nullable
   private String company_name2 = "";
   @Nullable
   private String designation = "";
   @Nullable
   private String email = "";
   @Nullable
   private String email2 = "";
   @Nullable
   private String email3 = "";
   @Nullable
   private String facebook = "";
   /**
    * Starts as an empty list, so getFrame_data never returns null unless setFrame_data was given
    * null; Java serialization writes each Frame in it, so writing an instance succeeds only if
    * every element is serializable.
    */
   @NotNull
   private ArrayList<Frame> frame_data = new ArrayList();
   @Nullable
   private String instagram = "";
   /**
    * Kept as text like every other value here, so a caller needing a number must parse it and
    * handle "" or null, since the default is an empty string, not "0".
    */
   @Nullable
   private String logo_height = "";
   @Nullable
   private String logo_img = "";
   @Nullable
   private String logo_img2 = "";
   @Nullable
   private String logo_img3 = "";
   @Nullable
   private String logo_pos = "";
   @Nullable
   private String mobile = "";
   @Nullable
   private String mobile2 = "";
   @Nullable
   private String mobile3 = "";
   /**
    * Five independent image slots; nothing here limits or counts how many are filled, so a caller
    * must check each one for "" or null itself.
    */
   @Nullable
   private String product_img = "";
   @Nullable
   private String product_img2 = "";
   @Nullable
   private String product_img3 = "";
   @Nullable
   private String product_img4 = "";
   @Nullable
   private String product_img5 = "";
   @Nullable
   private String tag_line = "";
   @Nullable
   private String tag_line2 = "";
   @Nullable
   private String tag_line3 = "";
   @Nullable
   private String twitter = "";
   @Nullable
   private String website = "";
   @Nullable
   private String website2 = "";
   @Nullable
   private String website3 = "";
   /**
    * Read through is_subscribe() and written through set_subscribe(), not a getIs_/setIs_ pair, so
    * searches for the usual bean names will miss it; the class treats it as any other string and
    * defines no accepted values.
    */
   @Nullable
   private String is_subscribe = "";

   /**
    * Each getter returns the stored reference directly; with the "" defaults, an unset field reads
    * as "" and a field explicitly set to null reads as null.
    */
   @Nullable
   public final String getAddress() {
      return this.address;
   }

   @Nullable
   public final String getAddress2() {
      return this.address2;
   }

   @Nullable
   public final String getAddress3() {
      return this.address3;
   }

   @Nullable
   public final String getCompany_name() {
      return this.company_name;
   }

   @Nullable
   public final String getCompany_name2() {
      return this.company_name2;
   }

   @Nullable
   public final String getDesignation() {
      return this.designation;
   }

   @Nullable
   public final String getEmail() {
      return this.email;
   }

   @Nullable
   public final String getEmail2() {
      return this.email2;
   }

   @Nullable
   public final String getEmail3() {
      return this.email3;
   }

   @Nullable
   public final String getFacebook() {
      return this.facebook;
   }

   /**
    * Returns the live list, not a copy: adding or removing Frame objects through the result
    * changes this model's own frame_data.
    */
   @NotNull
   public final ArrayList<Frame> getFrame_data() {
      return this.frame_data;
   }

   @Nullable
   public final String getInstagram() {
      return this.instagram;
   }

   @Nullable
   public final String getLogo_height() {
      return this.logo_height;
   }

   @Nullable
   public final String getLogo_img() {
      return this.logo_img;
   }

   @Nullable
   public final String getLogo_img2() {
      return this.logo_img2;
   }

   @Nullable
   public final String getLogo_img3() {
      return this.logo_img3;
   }

   @Nullable
   public final String getLogo_pos() {
      return this.logo_pos;
   }

   @Nullable
   public final String getMobile() {
      return this.mobile;
   }

   @Nullable
   public final String getMobile2() {
      return this.mobile2;
   }

   @Nullable
   public final String getMobile3() {
      return this.mobile3;
   }

   @Nullable
   public final String getProduct_img() {
      return this.product_img;
   }

   @Nullable
   public final String getProduct_img2() {
      return this.product_img2;
   }

   @Nullable
   public final String getProduct_img3() {
      return this.product_img3;
   }

   @Nullable
   public final String getProduct_img4() {
      return this.product_img4;
   }

   @Nullable
   public final String getProduct_img5() {
      return this.product_img5;
   }

   @Nullable
   public final String getTag_line() {
      return this.tag_line;
   }

   @Nullable
   public final String getTag_line2() {
      return this.tag_line2;
   }

   @Nullable
   public final String getTag_line3() {
      return this.tag_line3;
   }

   @Nullable
   public final String getTwitter() {
      return this.twitter;
   }

   @Nullable
   public final String getWebsite() {
      return this.website;
   }

   @Nullable
   public final String getWebsite2() {
      return this.website2;
   }

   @Nullable
   public final String getWebsite3() {
      return this.website3;
   }

   @Nullable
   public final String is_subscribe() {
      return this.is_subscribe;
   }

   /**
    * Each setter stores its argument as is, with no trimming, validation or null check; calling
    * setAddress(null) makes getAddress() return null from then on instead of the initial empty
    * string.
    */
   public final void setAddress(@Nullable String address) {
      this.address = address;
   }

   public final void setAddress2(@Nullable String address2) {
      this.address2 = address2;
   }

   public final void setAddress3(@Nullable String address3) {
      this.address3 = address3;
   }

   public final void setCompany_name(@Nullable String company_name) {
      this.company_name = company_name;
   }

   public final void setCompany_name2(@Nullable String company_name2) {
      this.company_name2 = company_name2;
   }

   public final void setDesignation(@Nullable String designation) {
      this.designation = designation;
   }

   public final void setEmail(@Nullable String email) {
      this.email = email;
   }

   public final void setEmail2(@Nullable String email2) {
      this.email2 = email2;
   }

   public final void setEmail3(@Nullable String email3) {
      this.email3 = email3;
   }

   public final void setFacebook(@Nullable String facebook) {
      this.facebook = facebook;
   }

   /**
    * Keeps the caller's list itself, so later changes to that list show through getFrame_data;
    * callers must pass a non-null list, as the annotation states, because the setter stores
    * whatever it receives.
    */
   public final void setFrame_data(@NotNull ArrayList<Frame> frame_data) {
      this.frame_data = frame_data;
   }

   public final void setInstagram(@Nullable String instagram) {
      this.instagram = instagram;
   }

   public final void setLogo_height(@Nullable String logo_height) {
      this.logo_height = logo_height;
   }

   public final void setLogo_img(@Nullable String logo_img) {
      this.logo_img = logo_img;
   }

   public final void setLogo_img2(@Nullable String logo_img2) {
      this.logo_img2 = logo_img2;
   }

   public final void setLogo_img3(@Nullable String logo_img3) {
      this.logo_img3 = logo_img3;
   }

   public final void setLogo_pos(@Nullable String logo_pos) {
      this.logo_pos = logo_pos;
   }

   public final void setMobile(@Nullable String mobile) {
      this.mobile = mobile;
   }

   public final void setMobile2(@Nullable String mobile2) {
      this.mobile2 = mobile2;
   }

   public final void setMobile3(@Nullable String mobile3) {
      this.mobile3 = mobile3;
   }

   public final void setProduct_img(@Nullable String product_img) {
      this.product_img = product_img;
   }

   public final void setProduct_img2(@Nullable String product_img2) {
      this.product_img2 = product_img2;
   }

   public final void setProduct_img3(@Nullable String product_img3) {
      this.product_img3 = product_img3;
   }

   public final void setProduct_img4(@Nullable String product_img4) {
      this.product_img4 = product_img4;
   }

   public final void setProduct_img5(@Nullable String product_img5) {
      this.product_img5 = product_img5;
   }

   public final void setTag_line(@Nullable String tag_line) {
      this.tag_line = tag_line;
   }

   public final void setTag_line2(@Nullable String tag_line2) {
      this.tag_line2 = tag_line2;
   }

   public final void setTag_line3(@Nullable String tag_line3) {
      this.tag_line3 = tag_line3;
   }

   public final void setTwitter(@Nullable String twitter) {
      this.twitter = twitter;
   }

   public final void setWebsite(@Nullable String website) {
      this.website = website;
   }

   public final void setWebsite2(@Nullable String website2) {
      this.website2 = website2;
   }

   public final void setWebsite3(@Nullable String website3) {
      this.website3 = website3;
   }

   /**
    * Pairs with is_subscribe() and overwrites the same field, with null allowed.
    */
   public final void set_subscribe(@Nullable String is_subscribe) {
      this.is_subscribe = is_subscribe;
   }
}
