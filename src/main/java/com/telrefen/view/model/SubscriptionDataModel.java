/*
 * Holds the display and behaviour data for one subscription or banner entry: images, a title, a
 * type, category and offer ids, a countdown, plain and video links, and share settings. All
 * sixteen fields are nullable strings that start empty, including values that read like flags or
 * times, so any yes/no test or time parsing has to be done by the reader. Each setter overwrites
 * one field, and nothing keeps the fields consistent with each other.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class SubscriptionDataModel {
   private @Nullable String subscription_image = "";
   private @Nullable String type = "";
   private @Nullable String title = "";
   /**
    * is_show_city_popup is a text flag read through is_show_city_popup() and written through
    * set_show_city_popup(), not through a conventional getter/setter pair.
    */
   private @Nullable String is_show_city_popup = "";
   private @Nullable String available_data = "";
   private @Nullable String category_id = "";
   private @Nullable String name = "";
   /**
    * count_down and count_down_time are two independent strings; nothing here computes one from
    * the other or checks that they agree.
    */
   private @Nullable String count_down = "";
   private @Nullable String count_down_time = "";
   /**
    * url and video_url are separate nullable strings; neither setter checks their format, and
    * either field may hold null or an empty string.
    */
   private @Nullable String url = "";
   private @Nullable String video_url = "";
   /**
    * isSharable is read by isSharable() and written by setSharable(), while ShareLink and
    * ShareContent use the getShareLink/setShareLink and getShareContent/setShareContent pairs.
    */
   private @Nullable String isSharable = "";
   private @Nullable String ShareLink = "";
   private @Nullable String ShareContent = "";
   private @Nullable String banner_image = "";
   private @Nullable String offer_id = "";

   public final @Nullable String getAvailable_data() {
      return this.available_data;
   }

   public final @Nullable String getBanner_image() {
      return this.banner_image;
   }

   public final @Nullable String getCategory_id() {
      return this.category_id;
   }

   public final @Nullable String getCount_down() {
      return this.count_down;
   }

   public final @Nullable String getCount_down_time() {
      return this.count_down_time;
   }

   public final @Nullable String getName() {
      return this.name;
   }

   public final @Nullable String getOffer_id() {
      return this.offer_id;
   }

   public final @Nullable String getShareContent() {
      return this.ShareContent;
   }

   public final @Nullable String getShareLink() {
      return this.ShareLink;
   }

   public final @Nullable String getSubscription_image() {
      return this.subscription_image;
   }

   public final @Nullable String getTitle() {
      return this.title;
   }

   public final @Nullable String getType() {
      return this.type;
   }

   public final @Nullable String getUrl() {
      return this.url;
   }

   public final @Nullable String getVideo_url() {
      return this.video_url;
   }

   /**
    * Returns the stored text, which may be empty or null; it is not converted to a boolean.
    */
   public final @Nullable String isSharable() {
      return this.isSharable;
   }

   public final @Nullable String is_show_city_popup() {
      return this.is_show_city_popup;
   }

   public final void setAvailable_data(@Nullable String available_data) {
      this.available_data = available_data;
   }

   public final void setBanner_image(@Nullable String banner_image) {
      this.banner_image = banner_image;
   }

   public final void setCategory_id(@Nullable String category_id) {
      this.category_id = category_id;
   }

   public final void setCount_down(@Nullable String count_down) {
      this.count_down = count_down;
   }

   public final void setCount_down_time(@Nullable String count_down_time) {
      this.count_down_time = count_down_time;
   }

   public final void setName(@Nullable String name) {
      this.name = name;
   }

   public final void setOffer_id(@Nullable String offer_id) {
      this.offer_id = offer_id;
   }

   public final void setSharable(@Nullable String isSharable) {
      this.isSharable = isSharable;
   }

   public final void setShareContent(@Nullable String shareContent) {
      this.ShareContent = shareContent;
   }

   public final void setShareLink(@Nullable String shareLink) {
      this.ShareLink = shareLink;
   }

   public final void setSubscription_image(@Nullable String subscription_image) {
      this.subscription_image = subscription_image;
   }

   public final void setTitle(@Nullable String title) {
      this.title = title;
   }

   public final void setType(@Nullable String type) {
      this.type = type;
   }

   public final void setUrl(@Nullable String url) {
      this.url = url;
   }

   public final void setVideo_url(@Nullable String video_url) {
      this.video_url = video_url;
   }

   public final void set_show_city_popup(@Nullable String is_show_city_popup) {
      this.is_show_city_popup = is_show_city_popup;
   }
}
