/*
 * Builds a settings screen. On creation it inflates the layout and reads PrefsUtils to fill in the
 * language label and the logo watermark choice, and to decide whether the category-change row and
 * the intro-video button are shown. It then wires click handlers that log analytics events and
 * open other screens. The watermark radio group writes "Y" or "N" back through the stored
 * PrefsUtils. Six of the row handlers share one timestamp field to drop repeat taps within a
 * second. When the intro button is shown, it bounces in a loop and opens a dialog that plays
 * AppGlobals.introVideoPath and stops the player on dismissal.
 */
package com.telrefen.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.telrefen.common.AppGlobals;
import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.potyvideo.library.AndExoPlayerView;

import org.jetbrains.annotations.Nullable;

public final class SettingsActivity extends AppCompatActivity {

   /**
    * Elapsed-realtime milliseconds of the last accepted tap, shared by the help, terms, privacy,
    * share, language and suggestion handlers. It starts at 0, so the first tap passes once the
    * device has been up for more than a second.
    */
   private long mLastLongClick = 0;
   /**
    * Assigned in initView. The watermark listener checks it for null before writing, because
    * setPrefsUtils can replace it with null.
    */
   @Nullable
   private PrefsUtils prefsUtils;

   /**
    * Builds a dialog from dialog_intro, wires dismissal to stop the embedded player, points the
    * player at videoPath with autoplay and controller on, then shows the dialog.
    */
   private void dialogIntro(String videoPath) {

      Dialog dialog = new Dialog(this, R.style.DialogTheme);

      LayoutInflater inflater = LayoutInflater.from(this);
      View vDialog = inflater.inflate(R.layout.dialog_intro, null);
      dialog.setContentView(vDialog);

      // Dialog.getWindow can return null, so the background colour is applied only when a window
      // exists.
      Window window = dialog.getWindow();
      if (window != null)
         window.setBackgroundDrawableResource(R.color.colorDialogBg);

      ImageView imgClose = vDialog.findViewById(R.id.imgClose);
      AndExoPlayerView vidIntro = vDialog.findViewById(R.id.vidIntro);

      // However the dialog is dismissed, it calls into the player only when getPlayer() is
      // non-null.
      dialog.setOnDismissListener(d -> {

         if (vidIntro.getPlayer() != null) {
            vidIntro.stopPlayer();
         }
      });

      // The close icon goes through dismiss, so the dismiss listener above stops playback; back
      // presses and outside taps take the same path.
      imgClose.setOnClickListener(v -> {

         dialog.dismiss();
      });

      // Any exception thrown while configuring the player is caught and dropped, so the dialog
      // still opens even if the source could not be set.
      try {
         vidIntro.setSource(videoPath);
         vidIntro.setPlayWhenReady(true);
         vidIntro.setShowController(true);
         vidIntro.setShowFullScreen(false);
         // Every callback hook is empty, so player errors, loading and end of playback change
         // nothing on this screen.
         vidIntro.setExoPlayerCallBack(new ExoPlayerCallBack() {
            @Override
            public void onError() {

            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onReady() {

            }

            @Override
            public void onEnd() {

            }
         });
      } catch (Exception e) {
      }

      // Shown last, after the source and listeners are in place.
      dialog.show();
   }

   /**
    * Reads preferences into the views and attaches the watermark listener. It must run after
    * setContentView because every lookup here targets activity_settings.
    */
   private void initView() {

      prefsUtils = new PrefsUtils(this);

      // A null or empty business name hides both the category-change row and the view with id
      // vChangeCatReq. Each lookup is null-checked because the layout may lack either view.
      if (prefsUtils.getBusinessName() == null || prefsUtils.getBusinessName().length() == 0) {
         RelativeLayout relReqCatChange = findViewById(R.id.relReqCatChange);
         if (relReqCatChange != null)
            relReqCatChange.setVisibility(View.GONE);
         View vChangeCatReq = findViewById(R.id.vChangeCatReq);
         if (vChangeCatReq != null)
            vChangeCatReq.setVisibility(View.GONE);
      }

      AppCompatTextView txtLanguage = findViewById(R.id.txtLanguage);
      if (txtLanguage != null) {
         // The label is the language string followed by the selected language in parentheses, e.g.
         // "Language (English)" when the resource reads "Language" and the saved value is
         // "English".
         txtLanguage.setText(getResources().getString(R.string.language) + " (" + prefsUtils.getSelectedAppLanguage() + ')');
      }


      // Only exactly "Y" checks the Yes button; any other saved value, including null, checks No.
      if ("Y".equals(prefsUtils.getIsLogoWatermark())) {
         ((MaterialRadioButton) findViewById(R.id.rbYes)).setChecked(true);
      } else {
         ((MaterialRadioButton) findViewById(R.id.rbNo)).setChecked(true);
      }

      RadioGroup rbgLogoWaterMark = findViewById(R.id.rbgLogoWaterMark);
      // The listener is attached after the initial setChecked, so restoring the saved choice
      // neither logs an event nor writes a preference. Only later changes do.
      rbgLogoWaterMark.setOnCheckedChangeListener((group, checkedId) -> {

         if (R.id.rbYes == checkedId) {
            // Analytics logging is always enabled
            if ("Y".equals("Y")) {
               FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
               // The user id is read through a new PrefsUtils instance rather than the field.
               mFirebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
               Bundle params = new Bundle();
               params.putString("eventCategory", "androidApp");
               params.putString("eventAction", "private");
               params.putString("eventLabel", "Settings_Logo_WaterMark_Yes");
               params.putInt("eventValue", 1);
               mFirebaseAnalytics.logEvent("Settings_Logo_WaterMark_Yes", params);
            }

            if (prefsUtils != null)
               prefsUtils.setIsLogoWatermark("Y");

         } else if (R.id.rbNo == checkedId) {

            if ("Y".equals("Y")) {
               FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
               mFirebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
               Bundle params = new Bundle();
               params.putString("eventCategory", "androidApp");
               params.putString("eventAction", "private");
               params.putString("eventLabel", "Settings_Logo_WaterMark_No");
               params.putInt("eventValue", 1);
               mFirebaseAnalytics.logEvent("Settings_Logo_WaterMark_No", params);
            }


            if (prefsUtils != null)
               prefsUtils.setIsLogoWatermark("N");
         }
      });


      // The intro button is visible and animated only when the path is non-empty. Its click
      // listener is still attached in onClickView, but a GONE view receives no taps.
      if (AppGlobals.introVideoPath.length() > 0) {
         findViewById(R.id.imgHowItWork).setVisibility(View.VISIBLE);
         playHowItWorkVideoAnimation();
      } else {
         findViewById(R.id.imgHowItWork).setVisibility(View.GONE);
      }
   }

   /**
    * Attaches a click handler to each row that exists in the layout. Rows missing from the layout
    * are skipped by the null checks.
    */
   private void onClickView() {

      this.findViewById(R.id.imgBack).setOnClickListener(v -> this.onBackPressed());

      RelativeLayout relHelpSupport = findViewById(R.id.relHelpSupport);
      if (relHelpSupport != null)
         relHelpSupport.setOnClickListener(v -> {
            // Ignore clicks within one second of the previous one
            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
               return;
            }
            // Example: with the last accepted tap at 5000 ms, a tap at 5600 gives 600 < 1000 and
            // returns without updating the timestamp. A tap at 6100 gives 1100, so it passes and
            // stores 6100.
            mLastLongClick = SystemClock.elapsedRealtime();

            if ("Y".equals("Y")) {
               FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
               mFirebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
               Bundle params = new Bundle();
               params.putString("eventCategory", "androidApp");
               params.putString("eventAction", "private");
               params.putString("eventLabel", "Settings_Help_Support");
               params.putInt("eventValue", 1);
               mFirebaseAnalytics.logEvent("Settings_Help_Support", params);
            }

            startActivity(new Intent(this, HelpSupportNewActivity.class));
         });

      RelativeLayout relTermCondition = findViewById(R.id.relTermCondition);
      if (relTermCondition != null)
         relTermCondition.setOnClickListener(v -> {

            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
               return;
            }
            mLastLongClick = SystemClock.elapsedRealtime();

            // WebViewActivity receives the page address under "url" and a localised heading under
            // "title". The privacy and FAQ handlers pass the same two extras.
            Intent intentTC = new Intent(this, WebViewActivity.class);
            intentTC.putExtra("url", "https://app.example/terms_condition");
            intentTC.putExtra("title", this.getResources().getString(R.string.term_condition));
            startActivity(intentTC);
         });

      RelativeLayout relPrivacyPolicy = findViewById(R.id.relPrivacyPolicy);
      if (relPrivacyPolicy != null)
         relPrivacyPolicy.setOnClickListener(v -> {

            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
               return;
            }
            mLastLongClick = SystemClock.elapsedRealtime();

            if ("Y".equals("Y")) {
               FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
               mFirebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
               Bundle params = new Bundle();
               params.putString("eventCategory", "androidApp");
               params.putString("eventAction", "private");
               params.putString("eventLabel", "Settings_Privacy_Policy");
               params.putInt("eventValue", 1);
               mFirebaseAnalytics.logEvent("Settings_Privacy_Policy", params);
            }

            Intent intentPrivacy = new Intent(this, WebViewActivity.class);
            intentPrivacy.putExtra("url", "https://app.example/privacy_policy");
            intentPrivacy.putExtra("title", this.getResources().getString(R.string.privacy_policy));
            startActivity(intentPrivacy);
         });

      RelativeLayout relShareApp = findViewById(R.id.relShareApp);
      if (relShareApp != null)
         relShareApp.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
               return;
            }
            mLastLongClick = SystemClock.elapsedRealtime();

            // Only the debounce lives here; building the share intent is done in shareApp.
            shareApp();
         });

      RelativeLayout relLanguage = findViewById(R.id.relLanguage);
      if (relLanguage != null)
         relLanguage.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
               return;
            }
            mLastLongClick = SystemClock.elapsedRealtime();

            Intent intentLanguage = new Intent(this, LanguageActivity.class);
            // Passes the extra "fromFlag" with the value "account" to LanguageActivity.
            intentLanguage.putExtra("fromFlag", "account");
            startActivity(intentLanguage);
         });

      RelativeLayout relSuggestion = findViewById(R.id.relSuggestion);
      if (relSuggestion != null)
         relSuggestion.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
               return;
            }
            mLastLongClick = SystemClock.elapsedRealtime();

            startActivity(new Intent(this, FeedbackActivity.class));
         });

      RelativeLayout relFaq = findViewById(R.id.relFaq);
      if (relFaq != null)
         relFaq.setOnClickListener(v -> {

            if ("Y".equals("Y")) {
               FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
               mFirebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
               Bundle params = new Bundle();
               params.putString("eventCategory", "androidApp");
               params.putString("eventAction", "private");
               params.putString("eventLabel", "Settings_Faq");
               params.putInt("eventValue", 1);
               mFirebaseAnalytics.logEvent("Settings_Faq", params);
            }

            Intent intentFAQ = new Intent(this, WebViewActivity.class);
            intentFAQ.putExtra("url", "https://app.example/faq");
            intentFAQ.putExtra("title", this.getResources().getString(R.string.faq));
            startActivity(intentFAQ);
         });

      RelativeLayout relReqCatChange = findViewById(R.id.relReqCatChange);
      if (relReqCatChange != null)
         relReqCatChange.setOnClickListener(v -> {
            if ("Y".equals("Y")) {
               FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
               mFirebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
               Bundle params = new Bundle();
               params.putString("eventCategory", "androidApp");
               params.putString("eventAction", "private");
               params.putString("eventLabel", "Settings_Change_Category_Request");
               params.putInt("eventValue", 1);
               mFirebaseAnalytics.logEvent("Settings_Change_Category_Request", params);
            }

            startActivity(new Intent(this, ChangeCatRequestActivity.class));
         });

      // dialogIntro reads AppGlobals.introVideoPath at tap time, not when the listener is
      // attached.
      this.findViewById(R.id.imgHowItWork).setOnClickListener(v -> this.dialogIntro(AppGlobals.introVideoPath));
   }

   /**
    * Sends a fixed plain-text invitation through ACTION_SEND. Wrapping it in a chooser titled
    * "Share App" makes the user pick a target each time instead of reusing a default app.
    */
   private void shareApp() {
      Intent sendIntent = new Intent();
      sendIntent.setAction(Intent.ACTION_SEND);
      sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey buddy! Join app.example with me to download marketing images for your business everyday.\n\nhttps://link.example/share");
      sendIntent.setType("text/plain");
      startActivity(Intent.createChooser(sendIntent, "Share App"));
   }

   /**
    * Exposes the shared debounce timestamp.
    */
   public final long getMLastLongClick() {
      return mLastLongClick;
   }

   @Nullable
   public final PrefsUtils getPrefsUtils() {
      return prefsUtils;
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      // setContentView must precede initView and onClickView, since both look up views in this
      // layout and would otherwise get null.
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_settings);

      initView();
      onClickView();
   }

   /**
    * Loads the bounce animation, starts it on the intro button if present, and restarts it from
    * its end callback so it keeps repeating.
    */
   public final void playHowItWorkVideoAnimation() {
      final Animation a = AnimationUtils.loadAnimation(this, R.anim.bounce_anim);
      ImageView imgHowItWork = findViewById(R.id.imgHowItWork);
      if (imgHowItWork != null)
         imgHowItWork.startAnimation(a);

      // The listener is set on the same Animation object right after startAnimation, before the
      // first run can end, so that first run's end still triggers a restart.
      a.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationStart(final Animation animation) {
         }

         @Override
         public void onAnimationEnd(final Animation animation) {

            // The view is looked up again on each end. If it is absent, the loop stops; otherwise
            // the bounce repeats for as long as the activity shows it.
            ImageView imgHowItWork = findViewById(R.id.imgHowItWork);
            if (imgHowItWork != null)
               imgHowItWork.startAnimation(a);
         }

         @Override
         public void onAnimationRepeat(final Animation animation) {
         }
      });
   }

   /**
    * Replaces the debounce timestamp, which moves the one-second window for every handler that
    * reads it.
    */
   public final void setMLastLongClick(long mLastLongClick) {
      this.mLastLongClick = mLastLongClick;
   }

   /**
    * Passing null here makes the watermark listener skip its writes.
    */
   public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
      this.prefsUtils = prefsUtils;
   }

}
