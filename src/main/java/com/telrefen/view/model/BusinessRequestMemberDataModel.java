/*
 * Wraps one list of BusinessRequestMemberModel entries, starting empty; the getter returns the
 * live list and the setter keeps the given list rather than copying it.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class BusinessRequestMemberDataModel {
   @NotNull
   private ArrayList<BusinessRequestMemberModel> member_request_data = new ArrayList();

   @NotNull
   public final ArrayList<BusinessRequestMemberModel> getMember_request_data() {
      return this.member_request_data;
   }

   public final void setMember_request_data(@NotNull ArrayList<BusinessRequestMemberModel> member_request_data) {
      this.member_request_data = member_request_data;
   }
}
