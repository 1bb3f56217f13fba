/*
 * Wraps a list of SocialMediaPackageModel entries; the getter hands out the stored list itself and
 * the setter replaces it by reference, so both sides share one instance.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class SocialMediaPackageDataModel {
   private @NotNull ArrayList<SocialMediaPackageModel> social_package_list = new ArrayList<>();

   public final @NotNull ArrayList<SocialMediaPackageModel> getSocial_package_list() {
      return this.social_package_list;
   }

   public final void setSocial_package_list(@NotNull ArrayList<SocialMediaPackageModel> social_package_list) {
      this.social_package_list = social_package_list;
   }
}
