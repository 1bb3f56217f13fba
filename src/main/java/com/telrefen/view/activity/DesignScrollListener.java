/*
 * Drives paging for the frame design grid. The endless-scroll base class asks this listener
 * whether the activity is loading or out of pages. When more rows are needed, the listener
 * advances the activity's page counter and asks BusinessViewModel for that page. All paging state
 * lives on FrameSelectionActivity; the listener keeps only the activity and the four contact
 * strings sent with every request.
 */
package com.telrefen.view.activity;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telrefen.R;
import com.telrefen.common.EndlessScrollListener;

import com.telrefen.view.viewmodel.BusinessViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class DesignScrollListener extends EndlessScrollListener {
     public final FrameSelectionActivity frameActivity;
     public final String isMobile;
     public final String isEmail;
     public final String isAddress;
     public final String isWebsite;

     public DesignScrollListener(
         GridLayoutManager layoutManager,
         com.telrefen.view.activity.FrameSelectionActivity activity,
         String isEmail,
         String isMobile,
         String isWebsite,
         String isAddress
   ) {
      super(layoutManager);
      this.frameActivity = activity;
      this.isEmail = isEmail;
      this.isMobile = isMobile;
      this.isWebsite = isWebsite;
      this.isAddress = isAddress;
   }

   @Override
   public boolean isLastPage() {
      return this.frameActivity.isLastPage();
   }

   @Override
   public boolean isLoading() {
      return this.frameActivity.isLoading();
   }

   @Override
   public void loadMoreItems() {
      // Loading is set before the range check, so isLoading reports true while this page is being
      // handled.
      this.frameActivity.setLoading(true);
      FrameSelectionActivity activity = this.frameActivity;
      // Page numbers are stored as strings, and a non-numeric value makes parseInt throw
      // NumberFormatException. Example: page "3" with total "3" becomes "4", fails the check below
      // and marks the last page.
      activity.setPageNo(String.valueOf(Integer.parseInt(activity.getPageNo()) + 1));
      if(Integer.parseInt(this.frameActivity.getPageNo()) <= Integer.parseInt(this.frameActivity.getTotalPage())) {
         this.frameActivity.setLastPage(false);
         this.frameActivity.findViewById(R.id.pbLoadMore).setVisibility(View.VISIBLE);
         BusinessViewModel model = this.frameActivity.businessViewModel;
         String businessTypeId = this.frameActivity.getBusinessTypeId();
         // checkNotNull throws if the activity has no business type id; the same applies to the
         // business id below.
         Intrinsics.checkNotNull(businessTypeId);
         String randNumber = this.frameActivity.getRandNumber();
         String pageNo = this.frameActivity.getPageNo();
         String businessId = this.frameActivity.getBusinessId();
         Intrinsics.checkNotNull(businessId);
         // The two literal "N" arguments are fixed and do not come from the listener's fields.
         model.getFrameDesignNew(this.frameActivity, businessTypeId, randNumber, pageNo, this.isEmail, this.isMobile, "N", this.isWebsite, this.isAddress, "N", businessId);
      } else {
         this.frameActivity.setLastPage(true);
      }

   }
}
