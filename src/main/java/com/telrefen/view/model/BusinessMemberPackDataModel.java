/*
 * Wraps one list of BusinessMemberPackModel entries; it starts empty, the getter returns that live
 * list and the setter keeps the list it is given, not a copy.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class BusinessMemberPackDataModel {
   @NotNull
   private ArrayList<BusinessMemberPackModel> package_list = new ArrayList();

   @NotNull
   public final ArrayList<BusinessMemberPackModel> getPackage_list() {
      return this.package_list;
   }

   public final void setPackage_list(@NotNull ArrayList<BusinessMemberPackModel> package_list) {
      this.package_list = package_list;
   }
}
