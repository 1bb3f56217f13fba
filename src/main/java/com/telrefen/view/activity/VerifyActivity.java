/*
 * Runs the OTP verification screen: it shows the number the code was sent to, reads a
 * five-character code from an incoming SMS through the SMS Retriever API, and sends the entered
 * code to VerifyOTPViewModel. onCreate sets the layout, creates the AutoDetectOTP helper, then
 * pads the root layout, wires the views and starts the resend countdown. A non-null verify
 * response is parsed into VerifyOTPDataModel, copied into PrefsUtils, reported to several
 * analytics SDKs, and then decides which activity opens next. Resending is gated by a label whose
 * text holds "mm:ss" while the timer runs, and onStop unregisters the SMS receiver.
 */
package com.telrefen.view.activity;

import otp.auto.detect.AutoDetectOTP;
import otp.auto.detect.SmsBroadcastReceiver;
import otp.auto.detect.SmsRetrieverFailureListener;
import otp.auto.detect.SmsRetrieverSuccessListener;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyCharacterMap;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.AppGlobals;
import com.telrefen.common.EventTracker;

import com.appsflyer.AppsFlyerLib;
import com.telrefen.R;
import com.telrefen.common.KeySS;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.VerifyOTPDataModel;
import com.telrefen.view.viewmodel.BusinessTypeViewModel;
import com.telrefen.view.viewmodel.VerifyOTPViewModel;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mukesh.OtpView;
import com.webengage.sdk.android.User;
import com.webengage.sdk.android.WebEngage;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VerifyActivity extends AppCompatActivity {
   private PrefsUtils prefsUtils;
   /**
    * Replaced in initView by the instance from ViewModelProvider, so observers attach to the
    * lifecycle-scoped view model rather than this eagerly built one.
    */
   private VerifyOTPViewModel verifyOTPViewModel = new VerifyOTPViewModel();
   private BusinessTypeViewModel businessTypeViewModel = new BusinessTypeViewModel();
   /**
    * Overwritten in initView by the "mobile" intent extra, which may be null; later checkNotNull
    * calls then throw when verifying or resending.
    */
   private String mobile = "";
   private String selectedCountryId = "";
   private String selectedCountryCode = "";
   /**
    * Created in onCreate before initView, because getOtpMessage does nothing while this is null.
    */
   private AutoDetectOTP autoDetectOTP;
   /**
    * Stays empty until Firebase's app instance id task succeeds; a code entered before then is
    * verified with the empty value.
    */
   private String appInstanceId = "";

   private final void fullScreen() {
      // The status bar height comes from the platform's "status_bar_height" dimen resource; if the
      // resource id is not found (0), the top padding is 0.
      int statusBarHeightId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
      int statusBarHeight = statusBarHeightId > 0 ? this.getResources().getDimensionPixelSize(statusBarHeightId) : 0;
      boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
      // Key code 4 is KEYCODE_BACK; a hardware back or menu key means the device has no on-screen
      // navigation bar, so no bottom padding is reserved.
      boolean hasBackKey = KeyCharacterMap.deviceHasKey(4);
      int navBarHeight = 0;
      int navBarHeightId;
      if(!hasMenuKey && !hasBackKey) {
         navBarHeightId = this.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
         if(navBarHeightId > 0) {
            navBarHeight = this.getResources().getDimensionPixelSize(navBarHeightId);
         }
      }

      ConstraintLayout constraintLayout = (ConstraintLayout)this.findViewById(R.id.constraintLayout);
      // Top and bottom padding keep content out from under the system bars, e.g. a 24 px status
      // bar with no hardware keys and a 48 px nav bar gives padding (0, 24, 0, 48).
      constraintLayout.setPadding(0, statusBarHeight, 0, navBarHeight);
   }

   /**
    * Registers a receiver for SMS_RETRIEVED on the application context and starts the retriever,
    * so an incoming SMS fills the OTP view on its own.
    */
   private final void getOtpMessage() {
      if(this.autoDetectOTP != null) {
         AutoDetectOTP autoDetectOTP = this.autoDetectOTP;
         AutoDetectOTP.SmsCallback smsListener = new AutoDetectOTP.SmsCallback(){
            @Override
            public void connectionSuccess(@Nullable Void unused) {
            }

            @Override
            public void connectionfailed() {
            }

            @Override
            public void smsCallback(@Nullable String message) {
               // the OTP is the five characters following the first '>' of the SMS
               String string = message == null?null:message.substring(message.indexOf(">") + 1, message.indexOf(">") + 6);
               Intrinsics.checkNotNull(string);
               // Trimming matters when a space follows the '>', because the space then uses one of
               // the five characters and the code is cut short.
               String otpMsg = StringsKt.trim((CharSequence)string).toString();
               Intrinsics.checkNotNull(otpMsg);
               ((TextView)VerifyActivity.this.findViewById(R.id.otpView)).setText(otpMsg);
            }
         };
         // The filter, receiver and callback are stored on the helper before startSmsRetriever
         // runs, so a delivered SMS finds them already in place; onStop unregisters the same
         // smsReceiver field.
         autoDetectOTP.intentFilter = new IntentFilter();
         String action = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
         autoDetectOTP.intentFilter.addAction(action);
         autoDetectOTP.smsReceiver = new SmsBroadcastReceiver(autoDetectOTP);
         // Registered on the application context, matching the getApplicationContext() unregister
         // in onStop.
         autoDetectOTP.activity.getApplication().registerReceiver(autoDetectOTP.smsReceiver, autoDetectOTP.intentFilter);
         autoDetectOTP.smsCallback = smsListener;
         Task<Void> task = SmsRetriever.getClient(autoDetectOTP.context).startSmsRetriever();
         task.addOnSuccessListener(new SmsRetrieverSuccessListener(autoDetectOTP, smsListener));
         task.addOnFailureListener(new SmsRetrieverFailureListener(autoDetectOTP, smsListener));
      }

   }

   /**
    * A 31-second countdown that writes "mm:ss" into txtResend each second and the resend text when
    * it ends; onViewClicks uses the colon to block resends while it runs.
    */
   private void initResend() {
      (new CountDownTimer(31000L, 1000L) {
         @Override
         public void onFinish() {
            ((TextView)VerifyActivity.this.findViewById(R.id.txtResend)).setText(VerifyActivity.this.getResources().getString(R.string.resend));
         }

         @Override
         public void onTick(long millisUntilFinished) {
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
            // This is the total seconds left, not the remainder after minutes; with a 31 s timer
            // minutes stays 0, so 12400 ms left shows "00:12".
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
            TextView txtResend = (TextView)VerifyActivity.this.findViewById(R.id.txtResend);
            String minute = String.format("%02d", minutes);
            String second = String.format("%02d", seconds);
            txtResend.setText(minute + ":" + second);
         }
      }).start();
   }

   private void initView() {
      (new AnalyticsHelper()).logScreenView(this, "login OTP");
      FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
      // Caches the Firebase app instance id so verifyOTPObserver can send it with the code; the
      // request is asynchronous and may finish after the user submits.
      OnCompleteListener<String> appInstanceIdListener = new OnCompleteListener<String>() {
         @Override
         public final void onComplete(@NotNull Task<String> it) {
            if(it.isSuccessful()) {
               VerifyActivity.this.appInstanceId = it.getResult();
            }

         }
      };
      instance.getAppInstanceId().addOnCompleteListener(appInstanceIdListener);
      // Saves the current FCM token to preferences once fetched; checkNotNull throws if a
      // successful task returns null.
      FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
         @Override
         public final void onComplete(@NotNull Task<String> it) {
            if(it.isSuccessful()) {
               String token = it.getResult();
               PrefsUtils utils = new PrefsUtils(VerifyActivity.this);
               Intrinsics.checkNotNull(token);
               utils.setFCMToken(token);
            }

         }
      });
      this.prefsUtils = new PrefsUtils(this);
      // Extras from the previous screen; any missing extra leaves the field null and shows as
      // "null" in the label below.
      this.mobile = this.getIntent().getStringExtra("mobile");
      this.selectedCountryId = this.getIntent().getStringExtra("selectedCountryId");
      this.selectedCountryCode = this.getIntent().getStringExtra("selectedCountryCode");
      TextView txtMobile = (TextView)this.findViewById(R.id.txtMobile);
      String enterOtpSentTo = this.getResources().getString(R.string.enter_otp_sent_to);
      // Example: country code "+91" and mobile "9876543210" produce "<enter_otp_sent_to>
      // +91-9876543210".
      txtMobile.setText(enterOtpSentTo + " " + this.selectedCountryCode + "-" + this.mobile);
      ViewModelProvider provider = new ViewModelProvider(this);
      this.verifyOTPViewModel = provider.get(VerifyOTPViewModel.class);
      provider = new ViewModelProvider(this);
      this.businessTypeViewModel = provider.get(BusinessTypeViewModel.class);
      OtpView otpView = (OtpView)this.findViewById(R.id.otpView);
      // Called when every OTP box is filled, whether by typing or by the SMS callback.
      otpView.setOtpCompletionListener(otp -> initView$handleOtpEntered(this, otp));
      this.getOtpMessage();
      this.initResend();
   }

   private static final void initView$handleOtpEntered(VerifyActivity activity, String it) {
      // The OTP passed to the listener is ignored; the current text of the view is read and sent
      // instead.
      activity.verifyOTPObserver(String.valueOf(((OtpView)activity.findViewById(R.id.otpView)).getText()));
   }

   /**
    * Back closes the screen; the resend area acts only when the countdown has finished.
    */
   private final void onViewClicks() {
      this.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            VerifyActivity.this.onBackPressed();
         }
      });
      this.findViewById(R.id.ltResend).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // a running countdown ("mm:ss") means resending is not yet allowed
            String txtResend = ((TextView)VerifyActivity.this.findViewById(R.id.txtResend)).getText().toString();
            // resendOTP runs only when the label has no ':', which is the case once onFinish has
            // replaced the countdown text.
            if(!txtResend.contains(":")) {
               VerifyActivity.this.resendOTP();
            }

         }
      });
   }

   /**
    * Swaps the resend label for a spinner, logs an "otp_not_received" event, and asks the view
    * model to send a new code with the app hash so the retriever can match the next SMS.
    */
   private final void resendOTP() {
      this.findViewById(R.id.pbResend).setVisibility(View.VISIBLE);
      this.findViewById(R.id.txtResend).setVisibility(View.GONE);
      String hashCode = AutoDetectOTP.getHashCode(this);
      Bundle bundle = new Bundle();
      bundle.putString("screen_name", "login OTP");
      bundle.putString("previous_screen_name", "Mobile login");
      CharSequence isBusinessSubscribe = new PrefsUtils(this).getIsBusinessSubscribe();
      // subscription_status is added only when the stored flag is non-empty: "Y" gives
      // "subscribed", any other value "non_subscribed".
      if(!(isBusinessSubscribe == null || isBusinessSubscribe.length() == 0)) {
         String strSubscriptionStatus = "non_subscribed";
         if(Intrinsics.areEqual(new PrefsUtils(this).getIsBusinessSubscribe(), "Y")) {
            strSubscriptionStatus = "subscribed";
         }

         bundle.putString("subscription_status", strSubscriptionStatus);
      }

      bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Reduced Anxiety");
      (new AnalyticsHelper()).logEvent(this, "otp_not_received", bundle);
      VerifyOTPViewModel viewModel = this.verifyOTPViewModel;
      String mobileNumber = this.mobile;
      Intrinsics.checkNotNull(mobileNumber);
      // Each change from the resend LiveData restores the label, shows a toast and restarts the 31
      // s countdown; the "00:30" text is shown until the timer's first tick replaces it.
      viewModel.reSendOTP(this, mobileNumber, hashCode, this.selectedCountryId).observe(this, new Observer<JsonObject>() {
         @Override
         public final void onChanged(JsonObject it) {
            Toast.makeText(VerifyActivity.this, VerifyActivity.this.getResources().getString(R.string.otp_re_send_message), Toast.LENGTH_SHORT).show();
            VerifyActivity.this.findViewById(R.id.pbResend).setVisibility(View.GONE);
            VerifyActivity.this.findViewById(R.id.txtResend).setVisibility(View.VISIBLE);
            ((TextView)VerifyActivity.this.findViewById(R.id.txtResend)).setText("00:30");
            VerifyActivity.this.initResend();
         }
      });
   }

   /**
    * Shows progress and blocks touches, verifies the code, then on a response either clears the
    * OTP view or saves the session and routes the user.
    */
   private final void verifyOTPObserver(String otp) {
      ProgressBar pbVerifyOtp = (ProgressBar)this.findViewById(R.id.pbVerifyOtp);
      if(pbVerifyOtp != null) {
         pbVerifyOtp.setVisibility(View.VISIBLE);
      }

      // block touches while the OTP is being verified
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
      VerifyOTPViewModel viewModel = this.verifyOTPViewModel;
      String mobileNumber = this.mobile;
      Intrinsics.checkNotNull(mobileNumber);
      // The observer runs for each value the LiveData emits; touches are restored before the null
      // check, so a failed attempt leaves the screen usable.
      viewModel.verifyOTP(this, mobileNumber, otp, this.appInstanceId).observe(this, new Observer<JsonObject>() {
         @Override
         public final void onChanged(JsonObject it) {
            // constant switch for Firebase event logging
            String test = "Y";
            ProgressBar pbVerifyOtp = (ProgressBar)VerifyActivity.this.findViewById(R.id.pbVerifyOtp);
            if(pbVerifyOtp != null) {
               pbVerifyOtp.setVisibility(View.GONE);
            }

            // 16 is the value of FLAG_NOT_TOUCHABLE, so this undoes the touch block set before the
            // request.
            VerifyActivity.this.getWindow().clearFlags(16);
            if(Intrinsics.areEqual(test, "Y")) {
               FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(VerifyActivity.this);
               firebaseAnalytics.setUserId((new PrefsUtils(VerifyActivity.this)).getUserId());
               String eventCategory = "androidApp";
               String eventAction = "public";
               Bundle eventBundle = new Bundle();
               eventBundle.putString("eventCategory", eventCategory);
               eventBundle.putString("eventAction", eventAction);
               String eventName = "Login_Otp";
               eventBundle.putString("eventLabel", eventName);
               eventBundle.putInt("eventValue", 1);
               Intrinsics.checkNotNull(eventName);
               firebaseAnalytics.logEvent(eventName, eventBundle);
            }

            // A null response means verification did not succeed; clearing the view lets the user
            // type again.
            if(it == null) {
               ((OtpView)VerifyActivity.this.findViewById(R.id.otpView)).setText("");
            } else {
               VerifyActivity activity = VerifyActivity.this;
               // The JSON is reparsed through its string form into the data model that every later
               // step reads.
               VerifyOTPDataModel model = new Gson().fromJson(it.toString(), VerifyOTPDataModel.class);
               PrefsUtils prefs = activity.prefsUtils;
               // prefsUtils is set in initView before the listener exists, so this branch normally
               // runs; each checkNotNull throws if the server omits that field.
               if(prefs != null) {
                  prefs.setUserToken(model.getToken());
                  prefs.setMobile(activity.mobile);
                  prefs.setIsBusinessType(model.is_business_type());
                  String isTrialUsed = model.is_trial_used();
                  Intrinsics.checkNotNull(isTrialUsed);
                  prefs.setIsTrialUsed(isTrialUsed);
                  String userType = model.getUserType();
                  Intrinsics.checkNotNull(userType);
                  prefs.setUserType(userType);
                  prefs.setBusinessCategoryId(model.getBusiness_type_id());
                  String businessId = model.getBusiness_id();
                  Intrinsics.checkNotNull(businessId);
                  prefs.setBusinessId(businessId);
                  prefs.setCountryIso(model.getCountry_iso());
                  prefs.setCountryCode(model.getCountry_code());
                  prefs.setPhoneSize(model.getPhone_size());
                  // The country id comes from the launching intent, not from the response.
                  prefs.setSelectedCountryId(activity.selectedCountryId);
                  String userId = model.getUser_id();
                  Intrinsics.checkNotNull(userId);
                  prefs.setUserId(userId);
                  prefs.setIsBusinessSetup(model.is_business_setup());
                  prefs.setBusinessSetupOfferImage(model.getBusiness_setup_offer_image());
                  prefs.setIsBusinessSubscribe(model.is_subscribe());
               }

               String isLngPref = model.is_lng_pref();
               if(prefs != null) {
                  prefs.setIsPreferredLan(isLngPref);
               }

               // Kept in a local because it also builds the "login_OTP_" event name and chooses
               // the route for new users.
               String businessSetupFlow = model.getBusiness_setup_flow();
               if(prefs != null) {
                  prefs.setSetupBusinessFlow(businessSetupFlow);
               }

               // Ties Mixpanel and WebEngage sessions to the server user id, with the mobile
               // number stored on the WebEngage profile.
               MixpanelAPI.getInstance(activity.getApplicationContext(), KeySS.Companion.mixPanelToken()).identify(model.getUser_id());
               User user = WebEngage.get().user();
               user.login(model.getUser_id());
               user.setPhoneNumber(activity.mobile);
               // A separate instance id request from the one cached in appInstanceId, used only to
               // set the client_id and User_id user properties.
               FirebaseAnalytics.getInstance(activity).getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
                  @Override
                  public final void onComplete(@NotNull Task<String> task) {
                     if(task.isSuccessful()) {
                        String result = task.getResult();
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(VerifyActivity.this);
                        firebaseAnalytics.setUserProperty("client_id", result);
                        firebaseAnalytics.setUserProperty("User_id", model.getUser_id());
                     }

                  }
               });
               Bundle bundle = new Bundle();
               bundle.putString("screen_name", "login OTP");
               bundle.putString("previous_screen_name", "Mobile login");
               // Reads the subscription flag through a fresh PrefsUtils, with the same subscribed
               // / non_subscribed mapping used in resendOTP.
               CharSequence isBusinessSubscribe = new PrefsUtils(activity).getIsBusinessSubscribe();
               if(!(isBusinessSubscribe == null || isBusinessSubscribe.length() == 0)) {
                  String strSubscriptionStatus = "non_subscribed";
                  if(Intrinsics.areEqual(new PrefsUtils(activity).getIsBusinessSubscribe(), "Y")) {
                     strSubscriptionStatus = "subscribed";
                  }

                  bundle.putString("subscription_status", strSubscriptionStatus);
               }

               bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Stability");
               bundle.putString("user_ID", model.getUser_id());
               bundle.putString("social_media_platform", "Mobile Login");
               (new AnalyticsHelper()).logEvent(activity, "login_successfull", bundle);

               // A Facebook campaign event is logged only when a campaign name is stored, e.g.
               // "summer" gives the event "Fb_summer".
               CharSequence fbCampaignName = activity.prefsUtils != null ? activity.prefsUtils.getFBCampaignName() : null;
               if(!(fbCampaignName == null || fbCampaignName.length() == 0)) {
                  String fbEventName = "Fb_" + (activity.prefsUtils != null ? activity.prefsUtils.getFBCampaignName() : null);
                  if(Intrinsics.areEqual(test, "Y")) {
                     FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                     firebaseAnalytics.setUserId((new PrefsUtils(activity)).getUserId());
                     Bundle eventBundle = new Bundle();
                     eventBundle.putString("eventCategory", "androidApp");
                     eventBundle.putString("eventAction", "private");
                     eventBundle.putString("eventLabel", fbEventName);
                     eventBundle.putInt("eventValue", 1);
                     Intrinsics.checkNotNull(fbEventName);
                     firebaseAnalytics.logEvent(fbEventName, eventBundle);
                  }
               }

               // Java string joining turns a null flow into "login_OTP_null"; flow "8" gives
               // "login_OTP_8".
               String flowEventName = "login_OTP_" + businessSetupFlow;
               if(Intrinsics.areEqual(test, "Y")) {
                  FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                  firebaseAnalytics.setUserId((new PrefsUtils(activity)).getUserId());
                  Bundle eventBundle = new Bundle();
                  eventBundle.putString("eventCategory", "androidApp");
                  eventBundle.putString("eventAction", "private");
                  eventBundle.putString("eventLabel", flowEventName);
                  eventBundle.putInt("eventValue", 1);
                  Intrinsics.checkNotNull(flowEventName);
                  firebaseAnalytics.logEvent(flowEventName, eventBundle);
               }

               // The route is chosen in order: language not yet chosen, business not set up, or
               // straight to MainActivity. Each launch clears the task, so back cannot return to
               // this screen.
               if(Intrinsics.areEqual(isLngPref, "N")) {
                  new EventTracker(activity, null, null, null).track("Registration");
                  Intent intent = new Intent(activity, PreferredLanguageActivity.class);
                  intent.putExtra("fromFlag", "otpVerify");
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  activity.startActivity(intent);
               } else if(Intrinsics.areEqual(model.is_business_setup(), "N")) {
                  // is_business_type "N" marks a user without a business type; only this path
                  // reports an AppsFlyer registration.
                  if(Intrinsics.areEqual(model.is_business_type(), "N")) {
                     try {
                        HashMap<String, Object> eventValues = new HashMap<>();
                        String mobileNumber = activity.mobile;
                        Intrinsics.checkNotNull(mobileNumber);
                        eventValues.put("mobile", mobileNumber);
                        AppsFlyerLib.getInstance().logEvent(activity, "af_complete_registration", eventValues);
                     } catch (Exception e) {
                        // attribution tracking failures do not block the login flow
                     }

                     // A null flow skips the switch and opens BusinessTypeActivity below.
                     if(businessSetupFlow != null) {
                        switch(businessSetupFlow) {
                           case "2":
                           case "5":
                           case "6":
                              // Flows "2", "5" and "6" register a business with default values
                              // instead of opening a screen here; the return skips the fallback
                              // launch.
                              activity.registerBusinessByDefault((ProgressBar)activity.findViewById(R.id.pbVerifyOtp));
                              return;
                           case "8": {
                              Intent intent = new Intent(activity, ProfileTypeActivity.class);
                              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                              activity.startActivity(intent);
                              return;
                           }
                           case "11": {
                              PrefsUtils offerPrefs = activity.prefsUtils;
                              CharSequence offerImage = offerPrefs != null ? offerPrefs.getBusinessSetupOfferImage() : null;
                              // checkNotNull throws when prefsUtils or the stored offer image is
                              // null, so flow "11" needs the response to carry an offer image
                              // field; an empty one opens BusinessTypeActivity.
                              Boolean hasOfferImage = offerImage != null ? Boolean.valueOf(offerImage.length() > 0) : null;
                              Intrinsics.checkNotNull(hasOfferImage);
                              if(hasOfferImage) {
                                 Intent intent = new Intent(activity, BusinessSetupOfferActivity.class);
                                 intent.putExtra("previousScreen", "login OTP");
                                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                 activity.startActivity(intent);
                                 return;
                              }

                              Intent intent = new Intent(activity, BusinessTypeActivity.class);
                              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                              activity.startActivity(intent);
                              return;
                           }
                           default:
                              break;
                        }
                     }

                     // flows "3", "7", "9", "10", "12" and any other value open the business type screen
                     Intent intent = new Intent(activity, BusinessTypeActivity.class);
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                     activity.startActivity(intent);
                  } else {
                     // Reads back the flow value stored above, so a null prefsUtils falls to the
                     // BusinessSetupActivity case.
                     String setupFlow = activity.prefsUtils != null ? activity.prefsUtils.getSetupBusinessFlow() : null;
                     if(Intrinsics.areEqual(setupFlow, "1")) {
                        Intent intent = new Intent(activity, BusinessSetupFlowActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                     } else if(Intrinsics.areEqual(setupFlow, "6")) {
                        // Flow "6" here adds business details for the stored mobile number and
                        // opens no activity from this method.
                        activity.addBusinessDetailsFlowSixObserver((ProgressBar)activity.findViewById(R.id.pbVerifyOtp));
                     } else if(Intrinsics.areEqual(setupFlow, "8")) {
                        Intent intent = new Intent(activity, ProfileTypeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                     } else {
                        Intent intent = new Intent(activity, BusinessSetupActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                     }
                  }
               } else {
                  new EventTracker(activity, null, null, null).track("Sign_in");
                  // Records this screen in the global stack before opening the main screen.
                  AppGlobals.screenStack.add("login OTP");
                  Intent intent = new Intent(activity, MainActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  activity.startActivity(intent);
               }
            }

         }
      });
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_verify);
      this.autoDetectOTP = new AutoDetectOTP(this);
      this.fullScreen();
      this.initView();
      this.onViewClicks();
   }

   @Override
   public void onStop() {
      super.onStop();
      AutoDetectOTP autoDetectOTP = this.autoDetectOTP;
      if(autoDetectOTP != null) {
         try {
            autoDetectOTP.activity.getApplicationContext().unregisterReceiver(autoDetectOTP.smsReceiver);
         } catch (IllegalArgumentException e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Registers a business under AppGlobals.defaultBusinessTypeId with fixed argument values; the
    * progress bar is passed on to the view model.
    */
   public final void registerBusinessByDefault(@NotNull ProgressBar pbVerifyOtp) {
      BusinessTypeViewModel viewModel = this.businessTypeViewModel;
      String businessTypeId = AppGlobals.defaultBusinessTypeId;
      viewModel.registerBusiness(this, businessTypeId, "", "", "", "Y", pbVerifyOtp, "", "Other", "N", "");
   }

   /**
    * Uses the mobile number saved in preferences at login; checkNotNull throws if prefsUtils or
    * that value is null.
    */
   public final void addBusinessDetailsFlowSixObserver(@NotNull ProgressBar pbVerifyOtp) {
      BusinessTypeViewModel viewModel = this.businessTypeViewModel;
      String businessTypeId = AppGlobals.defaultBusinessTypeId;
      PrefsUtils prefs = this.prefsUtils;
      String mobileNumber = prefs == null?null:prefs.getMobile();
      Intrinsics.checkNotNull(mobileNumber);
      viewModel.addBusinessDetailsFlowSix(this, businessTypeId, mobileNumber, pbVerifyOtp);
   }

   /**
    * Accessors for the screen state; prefsUtils is null until initView runs.
    */
   @Nullable
   public final PrefsUtils getPrefsUtils() {
      return this.prefsUtils;
   }

   public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
      this.prefsUtils = prefsUtils;
   }

   @NotNull
   public final VerifyOTPViewModel getVerifyOTPViewModel() {
      return this.verifyOTPViewModel;
   }

   public final void setVerifyOTPViewModel(@NotNull VerifyOTPViewModel verifyOTPViewModel) {
      this.verifyOTPViewModel = verifyOTPViewModel;
   }

   @NotNull
   public final BusinessTypeViewModel getBusinessTypeViewModel() {
      return this.businessTypeViewModel;
   }

   public final void setBusinessTypeViewModel(@NotNull BusinessTypeViewModel businessTypeViewModel) {
      this.businessTypeViewModel = businessTypeViewModel;
   }

   @Nullable
   public final String getMobile() {
      return this.mobile;
   }

   public final void setMobile(@Nullable String mobile) {
      this.mobile = mobile;
   }

   @Nullable
   public final String getSelectedCountryId() {
      return this.selectedCountryId;
   }

   public final void setSelectedCountryId(@Nullable String selectedCountryId) {
      this.selectedCountryId = selectedCountryId;
   }

   @Nullable
   public final String getSelectedCountryCode() {
      return this.selectedCountryCode;
   }

   public final void setSelectedCountryCode(@Nullable String selectedCountryCode) {
      this.selectedCountryCode = selectedCountryCode;
   }

   @Nullable
   public final AutoDetectOTP getAutoDetectOTP() {
      return this.autoDetectOTP;
   }

   public final void setAutoDetectOTP(@Nullable AutoDetectOTP autoDetectOTP) {
      this.autoDetectOTP = autoDetectOTP;
   }

   /**
    * Returns "" until the Firebase instance id task has succeeded.
    */
   @NotNull
   public final String getAppInstanceId() {
      return this.appInstanceId;
   }

   public final void setAppInstanceId(@NotNull String appInstanceId) {
      this.appInstanceId = appInstanceId;
   }
}
