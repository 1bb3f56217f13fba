/*
 * Holds one member-request entry as six string fields, each starting as "" and replaced through
 * its own setter without checks. It shares assigned_status, business_name, member_request_id and
 * permission with BusinessMemberModel but carries owner_name and owner_mobile instead of
 * member_name and member_mobile; nothing here converts between the two classes.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class BusinessRequestMemberModel {
   @NotNull
   private String assigned_status = "";
   @NotNull
   private String business_name = "";
   /**
    * Compared as text like every other field; two entries with the same id are neither merged nor
    * rejected here.
    */
   @NotNull
   private String member_request_id = "";
   @NotNull
   private String owner_mobile = "";
   @NotNull
   private String owner_name = "";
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
   public final String getMember_request_id() {
      return this.member_request_id;
   }

   @NotNull
   public final String getOwner_mobile() {
      return this.owner_mobile;
   }

   @NotNull
   public final String getOwner_name() {
      return this.owner_name;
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

   public final void setMember_request_id(@NotNull String member_request_id) {
      this.member_request_id = member_request_id;
   }

   public final void setOwner_mobile(@NotNull String owner_mobile) {
      this.owner_mobile = owner_mobile;
   }

   public final void setOwner_name(@NotNull String owner_name) {
      this.owner_name = owner_name;
   }

   public final void setPermission(@NotNull String permission) {
      this.permission = permission;
   }
}
