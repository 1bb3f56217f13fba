/*
 * Mutable record of two int ids and three strings, each with a plain getter and setter. The ints
 * start at 0 and the strings start empty. The string setters reject null, while the int setters
 * accept any value.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CustomFieldsModel {
   /**
    * Zero is both the default and a value a setter can store, so 0 alone does not show whether the
    * field was ever set.
    */
   private int cf_user_id = 0;
   private int cf_business_id = 0;
   @NotNull
   private String cf_frame_id = "";
   /**
    * A string, not a boolean or enum. This class does not check its value beyond rejecting null.
    */
   @NotNull
   private String cf_subscription_status381260 = "";
   @NotNull
   private String cf_business_name = "";

   public CustomFieldsModel() {
   }

   public final int getCf_business_id() {
      return this.cf_business_id;
   }

   @NotNull
   public final String getCf_business_name() {
      return this.cf_business_name;
   }

   @NotNull
   public final String getCf_frame_id() {
      return this.cf_frame_id;
   }

   @NotNull
   public final String getCf_subscription_status381260() {
      return this.cf_subscription_status381260;
   }

   public final int getCf_user_id() {
      return this.cf_user_id;
   }

   public final void setCf_business_id(int cf_business_id) {
      this.cf_business_id = cf_business_id;
   }

   public final void setCf_business_name(@NotNull String cf_business_name) {
      Intrinsics.checkNotNullParameter(cf_business_name, "<set-?>");
      this.cf_business_name = cf_business_name;
   }

   public final void setCf_frame_id(@NotNull String cf_frame_id) {
      Intrinsics.checkNotNullParameter(cf_frame_id, "<set-?>");
      this.cf_frame_id = cf_frame_id;
   }

   public final void setCf_subscription_status381260(@NotNull String cf_subscription_status381260) {
      Intrinsics.checkNotNullParameter(cf_subscription_status381260, "<set-?>");
      this.cf_subscription_status381260 = cf_subscription_status381260;
   }

   public final void setCf_user_id(int cf_user_id) {
      this.cf_user_id = cf_user_id;
   }
}
