/*
 * Glide target for a downloaded logo. It runs the bitmap through processBitmap on the helper from
 * BundleFactory.checkedHelper and places the result in the given ImageView. A "square" img_shape
 * shows the processed bitmap unchanged, and every other value, null included, goes through the
 * activity's getCircleBitmap first.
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

public final class SelectFrameLogoTarget extends CustomTarget<Bitmap> {
     public final FrameSelectionActivity activity;
     public final DefaultFrameElement footerElement;
     public final ImageView imageView;

     public SelectFrameLogoTarget(
         FrameSelectionActivity activity,
         DefaultFrameElement footerElement,
         ImageView logoView
   ) {
      this.activity = activity;
      this.footerElement = footerElement;
      this.imageView = logoView;
   }

   @Override
   public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
      Bitmap resizedLogoBitmap = BundleFactory.checkedHelper(resource, "resource").processBitmap(this.activity, resource);
      // A null processed bitmap skips the update entirely, and the ImageView stays unchanged.
      if(resizedLogoBitmap != null) {
         if(!Intrinsics.areEqual(this.footerElement.getImg_shape(), "square")) {
            this.imageView.setImageBitmap(this.activity.getCircleBitmap(resizedLogoBitmap));
         } else {
            this.imageView.setImageBitmap(resizedLogoBitmap);
         }
      }

   }

   /**
    * This is intentionally empty, so a cleared request does not blank the logo view.
    */
   @Override
   public void onLoadCleared(@Nullable Drawable placeholder) {
   }
}
