/*
 * Holds three string values for one entry: a member id, a mobile value and a status. Each defaults
 * to empty and is annotated not-null, with plain getters and setters and no validation.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class SharedGiftHistoryModel {
   private @NotNull String gift_member_id = "";
   private @NotNull String mobile = "";
   private @NotNull String status = "";

   public final @NotNull String getGift_member_id() {
      return this.gift_member_id;
   }

   public final @NotNull String getMobile() {
      return this.mobile;
   }

   public final @NotNull String getStatus() {
      return this.status;
   }

   public final void setGift_member_id(@NotNull String gift_member_id) {
      this.gift_member_id = gift_member_id;
   }

   public final void setMobile(@NotNull String mobile) {
      this.mobile = mobile;
   }

   public final void setStatus(@NotNull String status) {
      this.status = status;
   }
}
