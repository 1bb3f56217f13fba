/*
 * Holds one member entry as six string fields, each starting as "" and replaced only through its
 * own setter, which stores the argument without checks. The @NotNull annotations state that
 * callers must not pass null; since the setters perform no null check, a getter returns null only
 * if a caller broke that rule.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class BusinessMemberModel {
   @NotNull
   private String assigned_status = "";
   @NotNull
   private String business_name = "";
   @NotNull
   private String member_mobile = "";
   @NotNull
   private String member_name = "";
   /**
    * Kept as a string; nothing here parses it or checks that it is unique across entries.
    */
   @NotNull
   private String member_request_id = "";
   /**
    * Free text as far as this class goes; no allowed values are defined here.
    */
   @NotNull
   private String permission = "";

   @NotNull
   public final String getAssigned_status() {
      return this.assigned_status;
   }

   @NotNull
   public final String getBusiness_name() {
      return this.business_name;
   }

   @NotNull
   public final String getMember_mobile() {
      return this.member_mobile;
   }

   @NotNull
   public final String getMember_name() {
      return this.member_name;
   }

   @NotNull
   public final String getMember_request_id() {
      return this.member_request_id;
   }

   @NotNull
   public final String getPermission() {
      return this.permission;
   }

   public final void setAssigned_status(@NotNull String assigned_status) {
      this.assigned_status = assigned_status;
   }

   public final void setBusiness_name(@NotNull String business_name) {
      this.business_name = business_name;
   }

   public final void setMember_mobile(@NotNull String member_mobile) {
      this.member_mobile = member_mobile;
   }

   public final void setMember_name(@NotNull String member_name) {
      this.member_name = member_name;
   }

   public final void setMember_request_id(@NotNull String member_request_id) {
      this.member_request_id = member_request_id;
   }

   public final void setPermission(@NotNull String permission) {
      this.permission = permission;
   }
}
