/*
 * Wraps a list of BusinessMemberModel entries together with two string values, one read through
 * is_allow_business_member_add() and one through getRemaining_business_member_limit(). The list
 * starts empty and is shared by reference both ways, and the limit is kept as text, so any numeric
 * use needs parsing and must handle the "" default.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class BusinessMemberDataModel {
   @NotNull
   private ArrayList<BusinessMemberModel> member_data = new ArrayList();
   @NotNull
   private String is_allow_business_member_add = "";
   @NotNull
   private String remaining_business_member_limit = "";

   /**
    * Returns the live list; adding or removing entries through it changes this model.
    */
   @NotNull
   public final ArrayList<BusinessMemberModel> getMember_data() {
      return this.member_data;
   }

   @NotNull
   public final String getRemaining_business_member_limit() {
      return this.remaining_business_member_limit;
   }

   @NotNull
   public final String is_allow_business_member_add() {
      return this.is_allow_business_member_add;
   }

   public final void setMember_data(@NotNull ArrayList<BusinessMemberModel> member_data) {
      this.member_data = member_data;
   }

   public final void setRemaining_business_member_limit(@NotNull String remaining_business_member_limit) {
      this.remaining_business_member_limit = remaining_business_member_limit;
   }

   public final void set_allow_business_member_add(@NotNull String is_allow_business_member_add) {
      this.is_allow_business_member_add = is_allow_business_member_add;
   }
}
