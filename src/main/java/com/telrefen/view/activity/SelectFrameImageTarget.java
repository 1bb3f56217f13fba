/*
 * Glide target that takes a downloaded user image and passes it through processBitmap on the
 * helper returned by BundleFactory.checkedHelper. It then shows the result in the given ImageView.
 * The footer element's img_shape decides the crop: "square" keeps the processed bitmap as is, and
 * any other value, null included, is cut to a circle with the activity's getCircleBitmap.
 */
package com.telrefen.view.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.telrefen.common.BundleFactory;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.telrefen.view.model.DefaultFrameElement;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectFrameImageTarget extends CustomTarget<Bitmap> {
     public final FrameSelectionActivity activity;
     public final DefaultFrameElement footerElement;
     public final ImageView imageView;

     public SelectFrameImageTarget(
         FrameSelectionActivity activity,
         DefaultFrameElement footerElement,
         ImageView userImageView
   ) {
      this.activity = activity;
      this.footerElement = footerElement;
      this.imageView = userImageView;
   }

   @Override
   public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
      Bitmap getFooterUserImage = BundleFactory.checkedHelper(resource, "resource").processBitmap(this.activity, resource);
      // If processing returns null, the view keeps whatever it showed before.
      if(getFooterUserImage != null) {
         if(!Intrinsics.areEqual(this.footerElement.getImg_shape(), "square")) {
            this.imageView.setImageBitmap(this.activity.getCircleBitmap(getFooterUserImage));
         } else {
            this.imageView.setImageBitmap(getFooterUserImage);
         }
      }

   }

   /**
    * Nothing is released here, so the view keeps its last bitmap after Glide clears the request.
    */
   @Override
   public void onLoadCleared(@Nullable Drawable placeholder) {
   }
}
