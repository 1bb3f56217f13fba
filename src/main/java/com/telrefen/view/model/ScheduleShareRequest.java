/*
 * Collects an optional AccessToken, a set of string fields and a list of FbPageResponse entries so
 * they can be passed between Android components as a Parcelable. Callers fill it through setters.
 * writeToParcel flattens every field into a Parcel, and the nested Creator builds a new instance
 * by reading the same values back in the same sequence. Any field that is added, removed or
 * reordered must be changed in both writeToParcel and createFromParcel together, or every value
 * after the change is read into the wrong field.
 */
package com.telrefen.view.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.AccessToken;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ScheduleShareRequest implements Parcelable {
   private @Nullable AccessToken accessToken;
   private @NotNull String fb_token = "";
   private @NotNull String fb_page_token = "";
   private @NotNull String fb_page_id = "";
   /**
    * is_schedule is the only string field with a non-empty default, "Y"; a request built without
    * calling set_schedule carries that value through the parcel.
    */
   private @NotNull String is_schedule = "Y";
   private @NotNull String post_type = "";
   private @NotNull String fb_user_id = "";
   private @NotNull String fb_user_name = "";
   private @NotNull String ig_user_id = "";
   private @NotNull String caption = "";
   private @NotNull String feed_media_path = "";
   private @NotNull String schedule_date = "";
   private @NotNull String creation_id = "";
   private @NotNull String media_type = "";
   /**
    * Starts as an empty list; createFromParcel relies on this instance already existing, because
    * readList appends into it rather than replacing it.
    */
   private @NotNull ArrayList<FbPageResponse> fb_pages = new ArrayList<>();
   /**
    * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel, so
    * it must stay public, static and named exactly this.
    */
   public static final @NotNull Parcelable.Creator<ScheduleShareRequest> CREATOR = new Creator();

   public final @Nullable AccessToken getAccessToken() {
      return this.accessToken;
   }

   public final @NotNull String getCaption() {
      return this.caption;
   }

   public final @NotNull String getCreation_id() {
      return this.creation_id;
   }

   public final @NotNull String getFb_page_id() {
      return this.fb_page_id;
   }

   public final @NotNull String getFb_page_token() {
      return this.fb_page_token;
   }

   /**
    * Returns the live list, not a copy, so adding to it changes what writeToParcel later writes.
    */
   public final @NotNull ArrayList<FbPageResponse> getFb_pages() {
      return this.fb_pages;
   }

   public final @NotNull String getFb_token() {
      return this.fb_token;
   }

   public final @NotNull String getFb_user_id() {
      return this.fb_user_id;
   }

   public final @NotNull String getFb_user_name() {
      return this.fb_user_name;
   }

   public final @NotNull String getFeed_media_path() {
      return this.feed_media_path;
   }

   public final @NotNull String getIg_user_id() {
      return this.ig_user_id;
   }

   public final @NotNull String getMedia_type() {
      return this.media_type;
   }

   public final @NotNull String getPost_type() {
      return this.post_type;
   }

   public final @NotNull String getSchedule_date() {
      return this.schedule_date;
   }

   public final @NotNull String is_schedule() {
      return this.is_schedule;
   }

   public final void setAccessToken(@Nullable AccessToken accessToken) {
      this.accessToken = accessToken;
   }

   public final void setCaption(@NotNull String caption) {
      this.caption = caption;
   }

   public final void setCreation_id(@NotNull String creation_id) {
      this.creation_id = creation_id;
   }

   public final void setFb_page_id(@NotNull String fb_page_id) {
      this.fb_page_id = fb_page_id;
   }

   public final void setFb_page_token(@NotNull String fb_page_token) {
      this.fb_page_token = fb_page_token;
   }

   /**
    * Stores the given list itself, so later changes the caller makes to it show up in this
    * request.
    */
   public final void setFb_pages(@NotNull ArrayList<FbPageResponse> fb_pages) {
      this.fb_pages = fb_pages;
   }

   public final void setFb_token(@NotNull String fb_token) {
      this.fb_token = fb_token;
   }

   public final void setFb_user_id(@NotNull String fb_user_id) {
      this.fb_user_id = fb_user_id;
   }

   public final void setFb_user_name(@NotNull String fb_user_name) {
      this.fb_user_name = fb_user_name;
   }

   public final void setFeed_media_path(@NotNull String feed_media_path) {
      this.feed_media_path = feed_media_path;
   }

   public final void setIg_user_id(@NotNull String ig_user_id) {
      this.ig_user_id = ig_user_id;
   }

   public final void setMedia_type(@NotNull String media_type) {
      this.media_type = media_type;
   }

   public final void setPost_type(@NotNull String post_type) {
      this.post_type = post_type;
   }

   public final void setSchedule_date(@NotNull String schedule_date) {
      this.schedule_date = schedule_date;
   }

   public final void set_schedule(@NotNull String is_schedule) {
      this.is_schedule = is_schedule;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(@NotNull Parcel out, int flags) {
      // The parcel carries a leading int followed by every field. createFromParcel must read back
      // exactly what is written here, in the same order.
      out.writeInt(1);
      // writeParcelable records the object's class along with its data and writes a null marker
      // when accessToken is null, so a missing token round-trips as null.
      out.writeParcelable(this.accessToken, flags);
      out.writeString(this.fb_token);
      out.writeString(this.fb_page_token);
      out.writeString(this.fb_page_id);
      out.writeString(this.is_schedule);
      out.writeString(this.post_type);
      out.writeString(this.fb_user_id);
      out.writeString(this.fb_user_name);
      out.writeString(this.ig_user_id);
      out.writeString(this.caption);
      out.writeString(this.feed_media_path);
      out.writeString(this.schedule_date);
      out.writeString(this.creation_id);
      out.writeString(this.media_type);
      // writeList writes the size and then each element tagged by type, so each FbPageResponse
      // item must itself be writable to a Parcel.
      out.writeList(this.fb_pages);
   }

   /**
    * Rebuilds ScheduleShareRequest objects for Android's Parcelable machinery.
    */
   public static final class Creator implements android.os.Parcelable.Creator<ScheduleShareRequest> {
      @Override
      public final @NotNull ScheduleShareRequest createFromParcel(@NotNull Parcel parcel) {
         // Consumes the int and fields written by writeToParcel, in the same order.
         parcel.readInt();
         ScheduleShareRequest request = new ScheduleShareRequest();
         // The AccessToken class loader is passed so the class name stored with the token can be
         // resolved while reading.
         request.accessToken = parcel.readParcelable(AccessToken.class.getClassLoader());
         request.fb_token = parcel.readString();
         request.fb_page_token = parcel.readString();
         request.fb_page_id = parcel.readString();
         request.is_schedule = parcel.readString();
         request.post_type = parcel.readString();
         request.fb_user_id = parcel.readString();
         request.fb_user_name = parcel.readString();
         request.ig_user_id = parcel.readString();
         request.caption = parcel.readString();
         request.feed_media_path = parcel.readString();
         request.schedule_date = parcel.readString();
         request.creation_id = parcel.readString();
         request.media_type = parcel.readString();
         // Appends the decoded entries to the empty list created by the field initializer, using
         // FbPageResponse's class loader to resolve them.
         parcel.readList(request.fb_pages, FbPageResponse.class.getClassLoader());
         return request;
      }

      @Override
      public final @NotNull ScheduleShareRequest[] newArray(int size) {
         // Returns an array of the requested length with every slot null; Android uses it when
         // reading arrays of these requests.
         return new ScheduleShareRequest[size];
      }
   }
}
