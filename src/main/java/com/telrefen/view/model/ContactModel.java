/*
 * Holds one contact's photo reference and five text fields as a plain mutable object with a getter
 * and setter for each. The text fields start as empty strings and their setters refuse null, so
 * callers can read them without null checks. Only the photo Uri may be null, and it stays null
 * until set.
 */
package com.telrefen.view.model;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContactModel {
   /**
    * Null by default and can be set back to null, so readers must check it before loading an image
    * from it.
    */
   @Nullable
   private Uri photoUri = null;
   @NotNull
   private String firstName = "";
   @NotNull
   private String lastName = "";
   @NotNull
   private String email = "";
   @NotNull
   private String phone = "";
   @NotNull
   private String address = "";

   public ContactModel() {
   }

   @NotNull
   public final String getAddress() {
      return this.address;
   }

   @NotNull
   public final String getEmail() {
      return this.email;
   }

   @NotNull
   public final String getFirstName() {
      return this.firstName;
   }

   @NotNull
   public final String getLastName() {
      return this.lastName;
   }

   @NotNull
   public final String getPhone() {
      return this.phone;
   }

   @Nullable
   public final Uri getPhotoUri() {
      return this.photoUri;
   }

   public final void setAddress(@NotNull String address) {
      // A null argument throws here, before the assignment, so the old value stays in place.
      Intrinsics.checkNotNullParameter(address, "<set-?>");
      this.address = address;
   }

   public final void setEmail(@NotNull String email) {
      Intrinsics.checkNotNullParameter(email, "<set-?>");
      this.email = email;
   }

   public final void setFirstName(@NotNull String firstName) {
      Intrinsics.checkNotNullParameter(firstName, "<set-?>");
      this.firstName = firstName;
   }

   public final void setLastName(@NotNull String lastName) {
      Intrinsics.checkNotNullParameter(lastName, "<set-?>");
      this.lastName = lastName;
   }

   public final void setPhone(@NotNull String phone) {
      Intrinsics.checkNotNullParameter(phone, "<set-?>");
      this.phone = phone;
   }

   public final void setPhotoUri(@Nullable Uri photoUri) {
      this.photoUri = photoUri;
   }
}
