/*
 * Glide target that builds the footer overlay of one design card inside the holder's row frame
 * once the footer strip bitmap arrives. It adds the strip first, then walks the frame's footer
 * elements. Image elements get a logo ImageView, and every other element gets a TextView filled
 * from the activity's contact details. Last, it lays the first border image over the card. Every
 * size and position is rescaled from the 2000 px reference to the target width, and views stack in
 * the order they are added.
 */
package com.telrefen.view.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrefen.common.BundleFactory;
import com.telrefen.common.AnalyticsHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.telrefen.view.model.DefaultFrameBorder;
import com.telrefen.view.model.DefaultFrameElement;
import com.telrefen.view.model.DefaultFrameNew;

import androidx.core.content.res.ResourcesCompat;

import kotlin.math.MathKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FooterImageTarget extends CustomTarget<Bitmap> {
    /**
     * Displayed card width in pixels. It also sets the footer's vertical offset (width -
     * footerHeight) and the side of the square border.
     */
    public final int width;
    public final FrameSelectionActivity.DesignSuggestionAdapterNew adapter;
    public final FrameSelectionActivity.DesignSuggestionAdapterNew.Holder holder;
    public final DefaultFrameNew defaultFrameNew;

    public FooterImageTarget(
         int width,
         FrameSelectionActivity.DesignSuggestionAdapterNew adapter,
         FrameSelectionActivity.DesignSuggestionAdapterNew.Holder holder,
         DefaultFrameNew defaultFrameNew
   ) {
      this.width = width;
      this.adapter = adapter;
      this.holder = holder;
      this.defaultFrameNew = defaultFrameNew;
   }

   @Override
   public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> trans) {
      Intrinsics.checkNotNullParameter(resource, "resource");
      // Sizes and positions of the footer elements refer to a 2000 px wide frame.
      int footerHeight = this.width * 350 / 2000;
      ImageView footerImageView = new ImageView(this.adapter.getActivity());
      FrameLayout.LayoutParams footerImageLayoutParams = new FrameLayout.LayoutParams(this.width, footerHeight);
      // Gravity.BOTTOM pins the strip to the bottom of the row frame.
      footerImageLayoutParams.gravity = Gravity.BOTTOM;
      footerImageView.setLayoutParams(footerImageLayoutParams);
      footerImageView.setImageBitmap(resource);
      this.holder.getRowFrame().addView(footerImageView);

      ArrayList<DefaultFrameElement> elementList = defaultFrameNew.getFooter_element_data();
      int elementCount = elementList.size();
      for (int index = 0; index < elementCount; index++) {
         Object ele = elementList.get(index);
         Intrinsics.checkNotNullExpressionValue(ele, "elementList[i]");
         final DefaultFrameElement footerElement = (DefaultFrameElement)ele;
         // Image elements are drawn only when the adapter's isPolitical value is "Y"; otherwise
         // nothing is added for them.
         if(Intrinsics.areEqual(footerElement.getField_type(),"image")) {
            if(Intrinsics.areEqual(this.adapter.isPolitical(),"Y")) {
               final ImageView image = new ImageView(this.adapter.getActivity());
               // Each dimension is rounded, multiplied, then divided in integer arithmetic, so
               // "300.4" at width 1000 gives 300 * 1000 / 2000 = 150 px. A non-numeric value
               // throws NumberFormatException.
               image.setLayoutParams(new FrameLayout.LayoutParams(MathKt.roundToInt(Float.parseFloat(footerElement.getImg_width())) * this.width / 2000, MathKt.roundToInt(Float.parseFloat(footerElement.getImg_height())) * this.width / 2000));
               // Logo source order is the in-memory remove-logo bitmap first, then the activity's
               // imagePath if it is non-empty, then logoImagePath. The in-memory case sets the
               // bitmap at once. Both Glide cases fill the view later, after it has already been
               // added to the frame.
               if(this.adapter.getActivity().getRemoveLogoBitmap() != null) {
                  AnalyticsHelper analyticsHelper = new AnalyticsHelper();
                  FrameSelectionActivity activity = this.adapter.getActivity();
                  Bitmap removeLogoBitmap = this.adapter.getActivity().getRemoveLogoBitmap();
                  Intrinsics.checkNotNull(removeLogoBitmap);
                  Bitmap logoBitmap = analyticsHelper.processBitmap(activity, removeLogoBitmap);
                  // A null result from processBitmap leaves the ImageView empty, but it is still
                  // placed.
                  if(logoBitmap != null) {
                     // Any img_shape other than "square", null included, gets the circle crop.
                     if(!Intrinsics.areEqual(footerElement.getImg_shape(),"square")) {
                        image.setImageBitmap(this.adapter.getActivity().getCircleBitmap(logoBitmap));
                     } else {
                        image.setImageBitmap(logoBitmap);
                     }
                  }
               } else {
                  CharSequence imagePath = this.adapter.getActivity().getImagePath();
                  if(imagePath != null && imagePath.length() != 0) {
                     RequestBuilder<Bitmap> builder = Glide.with(this.adapter.getActivity()).asBitmap().load(this.adapter.getActivity().getImagePath());
                     builder.into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                           Bitmap logoBitmap = BundleFactory.checkedHelper(resource, "resource").processBitmap(adapter.getActivity(), resource);
                           if(logoBitmap != null) {
                              if(!Intrinsics.areEqual(footerElement.getImg_shape(),"square")) {
                                 image.setImageBitmap(adapter.getActivity().getCircleBitmap(logoBitmap));
                              } else {
                                 image.setImageBitmap(logoBitmap);
                              }
                           }

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                     });
                  } else {
                     RequestBuilder<Bitmap> builder = Glide.with(this.adapter.getActivity()).asBitmap().load(this.adapter.getActivity().logoImagePath);
                     builder.into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                           Bitmap logoBitmap = BundleFactory.checkedHelper(resource, "resource").processBitmap(adapter.getActivity(), resource);
                           if(logoBitmap != null) {
                              if(!Intrinsics.areEqual(footerElement.getImg_shape(),"square")) {
                                 image.setImageBitmap(adapter.getActivity().getCircleBitmap(logoBitmap));
                              } else {
                                 image.setImageBitmap(logoBitmap);
                              }
                           }

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                     });
                  }
               }

               image.setScaleType(ImageView.ScaleType.CENTER_CROP);
               image.setX(Float.parseFloat(footerElement.getText_pos_left()) * this.width / (float)2000);
               // Element coordinates are relative to the footer strip, so adding width -
               // footerHeight moves them down to its top edge. With width 1000, a text_pos_top of
               // 100 gives 100 * 1000 / 2000 + 825 = 875.
               image.setY(Float.parseFloat(footerElement.getText_pos_top()) * this.width / (float)2000 + (float)(this.width - footerHeight));
               this.holder.getRowFrame().addView(image);
            }
         } else {
            TextView tv = new TextView(this.adapter.getActivity());
            // -2 is LayoutParams.WRAP_CONTENT for both sides, so the text view sizes to its
            // content.
            tv.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            // Font colours may be stored with or without a leading '#', and the prefix is added
            // when missing. Color.parseColor throws IllegalArgumentException on a value it cannot
            // parse.
            if(StringsKt.startsWith(footerElement.getFont_color(),"#",false)) {
               tv.setTextColor(Color.parseColor(footerElement.getFont_color()));
            } else {
               tv.setTextColor(Color.parseColor(BundleFactory.builderStartingWith('#').append(footerElement.getFont_color()).toString()));
            }

            tv.setTypeface(ResourcesCompat.getFont(this.adapter.getActivity(), com.telrefen.R.font.robotocondensed));
            // Without font padding, the view's top sits at the text itself, so the y position set
            // below lands closer to the glyphs.
            tv.setIncludeFontPadding(false);
            // The size is in raw pixels and scales like the positions: font_size 40 at width 1000
            // gives 20 px.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(footerElement.getFont_size()) * this.width / (float)2000);
            // An unknown field name leaves the TextView empty, but it is still positioned and
            // added. A null field_name throws in the string switch.
            switch(footerElement.getField_name()) {
            case "address":
               tv.setText(this.adapter.getActivity().getAddress());
               break;
            case "mobile":
               tv.setText(this.adapter.getActivity().getMobile());
               break;
            case "email":
               tv.setText(this.adapter.getActivity().getEmail());
               break;
            case "fname":
               tv.setText(this.adapter.getActivity().getBusinessName());
               break;
            case "website":
               tv.setText(this.adapter.getActivity().getWebsite());
               break;
            default:
               break;
            }

            tv.setX(Float.parseFloat(footerElement.getText_pos_left()) * (float)this.width / (float)2000);
            // This uses the same mapping as for images, shifted up by one extra pixel.
            tv.setY(Float.parseFloat(footerElement.getText_pos_top()) * (float)this.width / (float)2000 + (float)(this.width - footerHeight) - (float)1);
            this.holder.getRowFrame().addView(tv);
         }
      }

      // Only the first border entry is used. It loads asynchronously into a width-by-width view
      // added last, so it covers the strip and every element.
      if(this.defaultFrameNew.getBorder_data().size() > 0) {
         int borderSize = this.width;
         ImageView borderImage = new ImageView(this.adapter.getActivity());
         borderImage.setLayoutParams(new FrameLayout.LayoutParams(borderSize, borderSize));
         Glide.with(this.adapter.getActivity()).load(((DefaultFrameBorder)this.defaultFrameNew.getBorder_data().get(0)).getBorder_img()).into(borderImage);
         this.holder.getRowFrame().addView(borderImage);
      }

   }

   @Override
   public void onLoadCleared(@Nullable Drawable placeholder) {
   }
}
