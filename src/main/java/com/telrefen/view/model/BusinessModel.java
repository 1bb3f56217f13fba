/*
 * Holds one business record as mutable fields with getters and setters and no logic of its own,
 * plus a nested PackageModel. Most text fields are annotated nullable and a handful non-null, but
 * every one starts as "" and every setter stores its argument unchecked, so only the annotations
 * differ. The nested pkg_data starts as a new PackageModel and is shared by reference through its
 * getter and setter. The class is final and Serializable, so serializing an instance also
 * serializes the PackageModel it holds.
 */
package com.telrefen.view.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessModel implements Serializable {
   /**
    * Every field below starts as "", so an unset value and a value set to "" look the same to
    * readers; null appears only if a setter was given null.
    */
   @Nullable
   private String address = "";
   @Nullable
   private String business_id = "";
   @Nullable
   private String business_logo = "";
   @Nullable
   private String business_logo_thumb = "";
   @Nullable
   private String business_name = "";
   @Nullable
   private String business_type_id = "";
   @Nullable
   private String business_type_name = "";
   @Nullable
   private String city_name = "";
   @Nullable
   private String email = "";
   @Nullable
   private String frame_id = "";
   @Nullable
   private String gst_address = "";
   @Nullable
   private String gst_company_name = "";
   @Nullable
   private String gst_no = "";
   /**
    * Stored as text only; nothing here checks that it is a well-formed URL.
    */
   @Nullable
   private String invoice_file_url = "";
   /**
    * Read through isSelected() and written through setSelected(), with no boolean conversion; the
    * stored text is returned unchanged.
    */
   @Nullable
   private String isSelected = "";
   /**
    * The is_ flags here are strings, not booleans; their accessors drop the get prefix, as in
    * is_custom_frame(), and their setters drop is, as in set_custom_frame(), so searching for
    * getIs_ or setIs_ finds nothing.
    */
   @Nullable
   private String is_custom_frame = "";
   @Nullable
   private String is_renew = "";
   @Nullable
   private String is_subscribe = "";
   @Nullable
   private String main_business_type_id = "";
   @Nullable
   private String pkg_payment_type = "";
   /**
    * Starts as a new PackageModel, so getPkg_data() returns an object rather than null until
    * setPkg_data replaces it; Java serialization writes this object with the model, so
    * PackageModel must be serializable for writing an instance to succeed.
    */
   @NotNull
   private PackageModel pkg_data = new PackageModel();
   /**
    * Both subscription dates are plain text; nothing here parses them or checks that the end date
    * follows the start date.
    */
   @Nullable
   private String subscription_end_date = "";
   @Nullable
   private String subscription_start_date = "";
   @Nullable
   private String user_type = "";
   /**
    * This field and the four after it are declared non-null, unlike the text fields above; their
    * setters still store whatever they receive, so callers must keep them non-null.
    */
   @NotNull
   private String is_show_request_gst_invoice = "";
   @NotNull
   private String is_owner = "";
   @NotNull
   private String website = "";
   @NotNull
   private String mobile = "";
   @NotNull
   private String bs = "";

   @Nullable
   public final String getAddress() {
      return this.address;
   }

   @NotNull
   public final String getBs() {
      return this.bs;
   }

   @Nullable
   public final String getBusiness_id() {
      return this.business_id;
   }

   @Nullable
   public final String getBusiness_logo() {
      return this.business_logo;
   }

   @Nullable
   public final String getBusiness_logo_thumb() {
      return this.business_logo_thumb;
   }

   @Nullable
   public final String getBusiness_name() {
      return this.business_name;
   }

   @Nullable
   public final String getBusiness_type_id() {
      return this.business_type_id;
   }

   @Nullable
   public final String getBusiness_type_name() {
      return this.business_type_name;
   }

   @Nullable
   public final String getCity_name() {
      return this.city_name;
   }

   @Nullable
   public final String getEmail() {
      return this.email;
   }

   @Nullable
   public final String getFrame_id() {
      return this.frame_id;
   }

   @Nullable
   public final String getGst_address() {
      return this.gst_address;
   }

   @Nullable
   public final String getGst_company_name() {
      return this.gst_company_name;
   }

   @Nullable
   public final String getGst_no() {
      return this.gst_no;
   }

   @Nullable
   public final String getInvoice_file_url() {
      return this.invoice_file_url;
   }

   @Nullable
   public final String getMain_business_type_id() {
      return this.main_business_type_id;
   }

   @NotNull
   public final String getMobile() {
      return this.mobile;
   }

   /**
    * Returns the live PackageModel, so changing it through the result changes this model.
    */
   @NotNull
   public final PackageModel getPkg_data() {
      return this.pkg_data;
   }

   @Nullable
   public final String getPkg_payment_type() {
      return this.pkg_payment_type;
   }

   @Nullable
   public final String getSubscription_end_date() {
      return this.subscription_end_date;
   }

   @Nullable
   public final String getSubscription_start_date() {
      return this.subscription_start_date;
   }

   @Nullable
   public final String getUser_type() {
      return this.user_type;
   }

   @NotNull
   public final String getWebsite() {
      return this.website;
   }

   /**
    * Returns the stored string unchanged; deciding what the text means is left to the caller.
    */
   @Nullable
   public final String isSelected() {
      return this.isSelected;
   }

   @Nullable
   public final String is_custom_frame() {
      return this.is_custom_frame;
   }

   @NotNull
   public final String is_owner() {
      return this.is_owner;
   }

   @Nullable
   public final String is_renew() {
      return this.is_renew;
   }

   @NotNull
   public final String is_show_request_gst_invoice() {
      return this.is_show_request_gst_invoice;
   }

   @Nullable
   public final String is_subscribe() {
      return this.is_subscribe;
   }

   /**
    * Setters store the argument directly without trimming or validation; for example
    * setGst_no(null) makes getGst_no() return null rather than the initial "".
    */
   public final void setAddress(@Nullable String address) {
      this.address = address;
   }

   public final void setBs(@NotNull String bs) {
      this.bs = bs;
   }

   public final void setBusiness_id(@Nullable String business_id) {
      this.business_id = business_id;
   }

   public final void setBusiness_logo(@Nullable String business_logo) {
      this.business_logo = business_logo;
   }

   public final void setBusiness_logo_thumb(@Nullable String business_logo_thumb) {
      this.business_logo_thumb = business_logo_thumb;
   }

   public final void setBusiness_name(@Nullable String business_name) {
      this.business_name = business_name;
   }

   public final void setBusiness_type_id(@Nullable String business_type_id) {
      this.business_type_id = business_type_id;
   }

   public final void setBusiness_type_name(@Nullable String business_type_name) {
      this.business_type_name = business_type_name;
   }

   public final void setCity_name(@Nullable String city_name) {
      this.city_name = city_name;
   }

   public final void setEmail(@Nullable String email) {
      this.email = email;
   }

   public final void setFrame_id(@Nullable String frame_id) {
      this.frame_id = frame_id;
   }

   public final void setGst_address(@Nullable String gst_address) {
      this.gst_address = gst_address;
   }

   public final void setGst_company_name(@Nullable String gst_company_name) {
      this.gst_company_name = gst_company_name;
   }

   public final void setGst_no(@Nullable String gst_no) {
      this.gst_no = gst_no;
   }

   public final void setInvoice_file_url(@Nullable String invoice_file_url) {
      this.invoice_file_url = invoice_file_url;
   }

   public final void setMain_business_type_id(@Nullable String main_business_type_id) {
      this.main_business_type_id = main_business_type_id;
   }

   public final void setMobile(@NotNull String mobile) {
      this.mobile = mobile;
   }

   /**
    * Keeps the caller's PackageModel itself, not a copy, so later changes made by the caller
    * appear in this model.
    */
   public final void setPkg_data(@NotNull PackageModel pkg_data) {
      this.pkg_data = pkg_data;
   }

   public final void setPkg_payment_type(@Nullable String pkg_payment_type) {
      this.pkg_payment_type = pkg_payment_type;
   }

   /**
    * Writes the isSelected field; the name drops the is prefix in the same way as the set_ methods
    * below.
    */
   public final void setSelected(@Nullable String isSelected) {
      this.isSelected = isSelected;
   }

   public final void setSubscription_end_date(@Nullable String subscription_end_date) {
      this.subscription_end_date = subscription_end_date;
   }

   public final void setSubscription_start_date(@Nullable String subscription_start_date) {
      this.subscription_start_date = subscription_start_date;
   }

   public final void setUser_type(@Nullable String user_type) {
      this.user_type = user_type;
   }

   public final void setWebsite(@NotNull String website) {
      this.website = website;
   }

   public final void set_custom_frame(@Nullable String is_custom_frame) {
      this.is_custom_frame = is_custom_frame;
   }

   public final void set_owner(@NotNull String is_owner) {
      this.is_owner = is_owner;
   }

   public final void set_renew(@Nullable String is_renew) {
      this.is_renew = is_renew;
   }

   public final void set_show_request_gst_invoice(@NotNull String is_show_request_gst_invoice) {
      this.is_show_request_gst_invoice = is_show_request_gst_invoice;
   }

   public final void set_subscribe(@Nullable String is_subscribe) {
      this.is_subscribe = is_subscribe;
   }
}
