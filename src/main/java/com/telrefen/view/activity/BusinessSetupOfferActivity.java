/*
 * Shows an offer screen whose background image comes from PrefsUtils and then sends the user on to
 * BusinessTypeActivity. initViews reads the optional previousScreen extra, logs a screen view, and
 * loads the image as a bitmap with Glide. A progress bar stays up until the load either succeeds
 * or fails, and only then is the setup button made visible. A click on that button logs one event
 * straight to FirebaseAnalytics and another through AnalyticsHelper, carrying the previous screen
 * and subscription status. It then starts BusinessTypeActivity in a fresh task and finishes.
 */
package com.telrefen.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.telrefen.common.AnalyticsHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessSetupOfferActivity extends AppCompatActivity {
   @Nullable
   private PrefsUtils prefsUtils;
   /**
    * Name of the screen that opened this one, read from the "previousScreen" extra or left empty;
    * it is sent as previous_screen_name when the button is clicked.
    */
   @NotNull
   private String previousScreen = "";

   @Nullable
   public final PrefsUtils getPrefsUtils() {
      return this.prefsUtils;
   }

   public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
      this.prefsUtils = prefsUtils;
   }

   @NotNull
   public final String getPreviousScreen() {
      return this.previousScreen;
   }

   public final void setPreviousScreen(@NotNull String previousScreen) {
      this.previousScreen = previousScreen;
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_business_setup_offer);
      this.initViews();
      this.onclickViews();
   }

   private final void initViews() {
      if (this.getIntent().getStringExtra("previousScreen") != null) {
         String screen = this.getIntent().getStringExtra("previousScreen");
         this.previousScreen = screen;
      }

      (new AnalyticsHelper()).logScreenView(this, "Offer Business Setup Screen");
      // Created before the image request, so the null check below finds it set on this path.
      this.prefsUtils = new PrefsUtils(this);
      this.findViewById(R.id.pbMain).setVisibility(View.VISIBLE);
      // Loading into a CustomTarget as a bitmap lets one callback set the image and also show the
      // button and hide the progress bar.
      RequestBuilder<Bitmap> bitmapRequest = Glide.with(this).asBitmap();
      PrefsUtils prefs = this.prefsUtils;
      RequestBuilder<Bitmap> request = bitmapRequest.load(prefs != null ? prefs.getBusinessSetupOfferImage() : null);

      // The setup button is shown once the offer image has loaded or failed to load
      request.into(new CustomTarget<Bitmap>() {
         @Override
         public void onLoadCleared(@Nullable Drawable placeholder) {
         }

         // A failed load still shows the button and hides the progress bar, so the user can
         // continue without the image.
         @Override
         public void onLoadFailed(@Nullable Drawable errorDrawable) {
            BusinessSetupOfferActivity.this.findViewById(R.id.btnSetupBusiness).setVisibility(View.VISIBLE);
            BusinessSetupOfferActivity.this.findViewById(R.id.pbMain).setVisibility(View.GONE);
         }

         @Override
         public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            ((AppCompatImageView)BusinessSetupOfferActivity.this.findViewById(R.id.imgBackground)).setImageBitmap(resource);
            BusinessSetupOfferActivity.this.findViewById(R.id.btnSetupBusiness).setVisibility(View.VISIBLE);
            BusinessSetupOfferActivity.this.findViewById(R.id.pbMain).setVisibility(View.GONE);
         }
      });
   }

   private final void onclickViews() {
      this.findViewById(R.id.btnSetupBusiness).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            Bundle bundle;
            if ("Y".equals("Y")) {
               FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(BusinessSetupOfferActivity.this);
               analytics.setUserId((new PrefsUtils(BusinessSetupOfferActivity.this)).getUserId());
               bundle = new Bundle();
               bundle.putString("eventCategory", "androidApp");
               bundle.putString("eventAction", "private");
               bundle.putString("eventLabel", "Business_Setup_Offer_Click");
               bundle.putInt("eventValue", 1);
               analytics.logEvent("Business_Setup_Offer_Click", bundle);
            }

            // A fresh bundle, so none of the Firebase event's keys carry over into the
            // AnalyticsHelper event.
            bundle = new Bundle();
            bundle.putString("screen_name", "Offer Business Setup Screen");
            bundle.putString("previous_screen_name", BusinessSetupOfferActivity.this.getPreviousScreen());
            CharSequence isBusinessSubscribe = (new PrefsUtils(BusinessSetupOfferActivity.this)).getIsBusinessSubscribe();
            boolean isEmpty;
            // An unset or empty flag adds no subscription_status key; "Y" gives "subscribed", and
            // any other non-empty value, such as "N", gives "non_subscribed".
            if (isBusinessSubscribe != null && isBusinessSubscribe.length() != 0) {
               isEmpty = false;
            } else {
               isEmpty = true;
            }

            if (!isEmpty) {
               String subscriptionStatus;
               if ("Y".equals((new PrefsUtils(BusinessSetupOfferActivity.this)).getIsBusinessSubscribe())) {
                  subscriptionStatus = "subscribed";
               } else {
                  subscriptionStatus = "non_subscribed";
               }

               bundle.putString("subscription_status", subscriptionStatus);
            }

            bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Reduced Effort");
            bundle.putString("user_ID", (new PrefsUtils(BusinessSetupOfferActivity.this)).getUserId());
            (new AnalyticsHelper()).logEvent(BusinessSetupOfferActivity.this, "setup_business_offer_click", bundle);
            Intent intent = new Intent(BusinessSetupOfferActivity.this, BusinessTypeActivity.class);
            // Back from the next screen cannot return here or to earlier screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BusinessSetupOfferActivity.this.startActivity(intent);
            BusinessSetupOfferActivity.this.finish();
         }
      });
   }
}
