/*
 * Backs the business-category step of setup. It lists business types page by page, fetches
 * politics categories, registers the chosen type and, for setup flow six, posts business details.
 * Every request sends the stored user token, a Base64 SHA-1 of the app's first signing certificate
 * and fixed platform and version strings, then hands a Retrofit call to ApiRequester with a
 * callback whose onRetry repeats the request. Results either go into LiveData the caller observes
 * or, for registration and flow six, are written to preferences before the next screen opens. The
 * prefsUtils and call fields are shared between calls: getBusinessType replaces call, and the
 * registration callback reads prefsUtils only when the response arrives.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.AppGlobals;

import com.appsflyer.AppsFlyerLib;
import com.telrefen.common.LogUtils;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.activity.BusinessSetupActivity;
import com.telrefen.view.activity.BusinessSetupFlowActivity;
import com.telrefen.view.activity.MainActivity;
import com.telrefen.view.model.ResponseModel;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessTypeViewModel extends ViewModel {
  /**
   * Set by getBusinessType and registerBusiness, and null until one of them runs. The registration
   * success callback reads this field when the response arrives, so it sees the PrefsUtils stored
   * by whichever of those calls ran last, not necessarily the one that started the registration.
   */
  PrefsUtils prefsUtils;
  /**
   * Holds the latest business-type call only. getBusinessType cancels it before starting a new one
   * if it has already been executed; the politics, registration and flow-six requests never touch
   * it.
   */
  @Nullable
  private Call<ResponseModel> call;
  @NotNull
  private final MutableLiveData<JsonObject> registerBusinessData = new MutableLiveData<>();
  /**
   * Shared by every getBusinessType call. Each page or search result replaces the previous value
   * rather than adding to it. The setter swaps in a different object, and observers of the old
   * object then stop receiving results.
   */
  @NotNull
  private MutableLiveData<JsonObject> businessTypeData = new MutableLiveData<>();

   @NotNull
   public final MutableLiveData<JsonObject> getBusinessTypeData() {
      return this.businessTypeData;
   }

   public final void setBusinessTypeData(@NotNull MutableLiveData<JsonObject> businessTypeData) {
      this.businessTypeData = businessTypeData;
   }

   /**
    * A call stored through the setter is the one the next getBusinessType checks and cancels if it
    * has been executed.
    */
   @Nullable
   public final Call<ResponseModel> getCall() {
      return this.call;
   }

   public final void setCall(@Nullable Call<ResponseModel> call) {
      this.call = call;
   }

   @NotNull
   public final MutableLiveData<JsonObject> getRegisterBusinessData() {
      return this.registerBusinessData;
   }

   /**
    * Posts business_id, mobile and the stored setup flow for flow six, then on success logs
    * analytics and opens MainActivity on a cleared task. The business_id sent comes from stored
    * prefs, not from the businessId argument, which only reaches onRetry. registerBusiness stores
    * the new id in prefs before it calls this method.
    */
   @NotNull
   public final LiveData<JsonObject> addBusinessDetailsFlowSix(@NotNull final Activity activity, @NotNull final String businessId, @NotNull final String mobile, @Nullable final ProgressBar bar) {
      MutableLiveData<JsonObject> businessDetailsData = new MutableLiveData<>();
      if(bar != null) {
         // Both are undone in onSuccess and onError.
         bar.setVisibility(View.VISIBLE);
         // block touches while the request runs
         activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
      }

      ArrayMap<String, Object> jsonParams = new ArrayMap<>();
      // Each PrefsUtils here is a fresh instance over the same activity, so each read sees the
      // stored value at this moment.
      jsonParams.put("business_id", (new PrefsUtils(activity)).getBusinessId());
      jsonParams.put("mobile", mobile);
      jsonParams.put("business_setup_flow", (new PrefsUtils(activity)).getSetupBusinessFlow());

      ApiService apiService = ApiService.Companion.getInstance();
      String userToken = (new PrefsUtils(activity)).getUserToken();
      // A stored user token is required: with none, this throws before any request is built.
      Intrinsics.checkNotNull(userToken);
      String sign = "";

      // SHA-1 of the app's signing certificate, sent with each request
      try {
         // Hashes the certificate of the first signer. If the package lookup or the digest throws,
         // the trace is printed and the request still goes out with sign left empty.
         PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
         MessageDigest md = MessageDigest.getInstance("SHA-1");
         md.update(packageInfo.signatures[0].toByteArray());
         String encoded = Base64.encodeToString(md.digest(), 0);
         // The trim strips surrounding whitespace, such as a line break the encoder can append
         // with the default flags, so the header value carries none.
         sign = StringsKt.trim(encoded).toString();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The map is serialised through org.json and sent as a UTF-8 JSON body.
      RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
      // The token, the signature and the fixed platform and version strings are passed as separate
      // arguments ahead of the body.
      Call<ResponseModel> flowSixCall = apiService.addBusinessDetailsFlowSix(userToken, sign, "android", "4.01", requestBody);
      (new ApiRequester()).request(activity, flowSixCall, new ApiCallback() {

         @Override
         public void onError(@NotNull String error) {
            // Undoes the progress state only when a bar was given, matching the setup at the
            // start, then shows the error text as a short toast.
            if(bar != null) {
               bar.setVisibility(View.GONE);
               activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
         }

         @Override
         public void onRetry() {
            // Rebuilds the whole request, so prefs and the signature are read again and the bar is
            // shown and touches blocked once more.
            BusinessTypeViewModel.this.addBusinessDetailsFlowSix(activity, businessId, mobile, bar);
         }

         @Override
         public void onSuccess(@Nullable JsonObject response) {
            if(bar != null) {
               if(bar != null) {
                  bar.setVisibility(View.GONE);
               }

               activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            LogUtils.log("BusinessViewModel", "AddBusinessFlowSixRes", String.valueOf(response));
            // With stored flow 6 the name is Business_Setup_6, and the same string serves as both
            // the event name and the label.
            String eventName = "Business_Setup_" + (new PrefsUtils(activity)).getSetupBusinessFlow();
            if(Intrinsics.areEqual("Y", "Y") && activity != null) {
               FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
               firebaseAnalytics.setUserId((new PrefsUtils(activity)).getUserId());
               Bundle bundle = new Bundle();
               bundle.putString("eventCategory", "androidApp");
               bundle.putString("eventAction", "private");
               bundle.putString("eventLabel", eventName);
               bundle.putInt("eventValue", 1);
               firebaseAnalytics.logEvent(eventName, bundle);
            }

            // This Facebook event fires only when the stored business name equals the empty
            // string; a null name does not match.
            if(Intrinsics.areEqual((new PrefsUtils(activity)).getBusinessName(), "")) {
               AppEventsLogger.newLogger(activity).logEvent("Business_Setup");
            }

            // Appends to the global history list before the task is cleared.
            AppGlobals.screenHistory.add("Business Category");
            Intent intent = new Intent(activity, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes the existing activities in the task, so
            // Back does not return to the setup screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
         }

         @Override
         public void inProgress(boolean showProgress) {

         }
      });

      return businessDetailsData;
   }

   @NotNull
   public final LiveData<JsonObject> getBusinessType(@NotNull final Activity activity, @NotNull final String pageNo, @NotNull final String searchText) {
      // Replaces the shared field, which a registration callback still pending may read later.
      this.prefsUtils = new PrefsUtils(activity);
      // Only a call that has already been executed is cancelled. The null check on executed cannot
      // fail, because call was tested just above. Example: starting a new search while page 1 is
      // in flight cancels the page 1 request.
      if(this.call != null) {
         Call<ResponseModel> currentCall = this.call;
         Boolean executed = null;
         if(currentCall != null) {
            executed = currentCall.isExecuted();
         }

         Intrinsics.checkNotNull(executed);
         if(executed) {
            currentCall = this.call;
            if(currentCall != null) {
               currentCall.cancel();
            }
         }
      }

      ApiService apiService = ApiService.Companion.getInstance();
      PrefsUtils tokenPrefs = this.prefsUtils;
      String userToken;
      if(tokenPrefs != null) {
         userToken = tokenPrefs.getUserToken();
      } else {
         userToken = null;
      }

      // Same token rule as the other requests, except that here any earlier call has already been
      // cancelled before this can throw.
      Intrinsics.checkNotNull(userToken);
      String sign = "";

      // SHA-1 of the app's signing certificate, sent with each request
      try {
         PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
         MessageDigest md = MessageDigest.getInstance("SHA-1");
         md.update(packageInfo.signatures[0].toByteArray());
         String encoded = Base64.encodeToString(md.digest(), 0);
         sign = StringsKt.trim(encoded).toString();
      } catch (Exception e) {
         e.printStackTrace();
      }
      // Storing the call lets the next page or search cancel it.
      Call<ResponseModel> call = apiService.getBusinessTypes(userToken, sign, "android", "4.01", pageNo, searchText);
      this.call = call;
      (new ApiRequester()).request(activity, call, new ApiCallback() {

         @Override
         public void onRetry() {
            // Calling the method again cancels this call if it was executed and stores a fresh one
            // in the field.
            BusinessTypeViewModel.this.getBusinessType(activity, pageNo, searchText);
         }

         @Override
         public void onSuccess(@Nullable JsonObject response) {
            LogUtils.log("BusinessTypeViewModel", "BusinessTypeRes", String.valueOf(response));
            // The response replaces whatever page was held before, and every observer of the
            // shared LiveData receives it.
            BusinessTypeViewModel.this.getBusinessTypeData().setValue(response);
         }

         @Override
         public void inProgress(boolean showProgress) {

         }

         @Override
         public void onError(@NotNull String error) {
            // errors are not shown for this request
         }
      });

      // Returns the shared field, so all pages and retries are observed on one object.
      return this.businessTypeData;
   }

   /**
    * Registers the chosen business type, stores what the server returns about the business and its
    * location, logs analytics and then picks the next screen. referralCode is not sent, because
    * ref_code comes from the stored referral link. mainCatId only sets the politics profile type
    * and catName only feeds the analytics. The destination is decided, in order, by
    * flagMainActivity, the stored country ISO, the stored setup flow and isBusinessSetupOnBoard.
    */
   @NotNull
   public final LiveData<JsonObject> registerBusiness( @NotNull final Activity activity, @NotNull final String businessTypeId, @Nullable final String referralCode, @Nullable final String cityId, @NotNull final String businessTypeSuggestion, @Nullable final String isBusinessSetupOnBoard, @Nullable final ProgressBar bar, @Nullable final String mainCatId, @Nullable final String catName, @NotNull final String flagMainActivity, @NotNull final String subCatId) {

      // Kept in the field rather than a local because the success callback reads the field.
      this.prefsUtils = new PrefsUtils(activity);
      if(bar != null) {
         bar.setVisibility(View.VISIBLE);
         // block touches while the request runs
         activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
      }

      ArrayMap<String, Object> jsonParams = new ArrayMap<>();
      // business_type_id, city_id, bus_type_suggestion and sub_category_id come from the
      // arguments; ref_code and business_setup_flow are read from prefs.
      jsonParams.put("business_type_id", businessTypeId);
      PrefsUtils currentPrefs = this.prefsUtils;
      Object value;
      if(currentPrefs != null) {
         value = currentPrefs.getReferralLink();
      } else {
         value = null;
      }
      jsonParams.put("ref_code", value);
      jsonParams.put("city_id", cityId);
      jsonParams.put("bus_type_suggestion", businessTypeSuggestion);
      currentPrefs = this.prefsUtils;
      if(currentPrefs != null) {
         value = currentPrefs.getSetupBusinessFlow();
      } else {
         value = null;
      }
      jsonParams.put("business_setup_flow", value);

      jsonParams.put("sub_category_id", subCatId);

      // The stored referral link is cleared only after the registration succeeds, so a retry
      // sends it again.

      ApiService apiService = ApiService.Companion.getInstance();
      String userToken;
      PrefsUtils tokenPrefs = this.prefsUtils;
      if(tokenPrefs != null) {
         userToken = tokenPrefs.getUserToken();
      } else {
         userToken = null;
      }

      // A stored user token is required; with none, this throws before the request is built.
      Intrinsics.checkNotNull(userToken);
      String sign = "";

      // SHA-1 of the app's signing certificate, sent with each request
      try {
         PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
         MessageDigest md = MessageDigest.getInstance("SHA-1");
         md.update(packageInfo.signatures[0].toByteArray());
         String encoded = Base64.encodeToString(md.digest(), 0);
         sign = StringsKt.trim(encoded).toString();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The map is sent as a UTF-8 JSON body, just like the flow-six request.
      RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
      Call<ResponseModel> registerCall = apiService.registerBusiness(userToken, sign, "android", "4.01", requestBody);
      (new ApiRequester()).request(activity, registerCall, new ApiCallback() {

         @Override
         public void inProgress(boolean showProgress) {
            // Touches are blocked whatever showProgress says. onSuccess and onError clear the flag.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
         }

         @Override
         public void onSuccess( @Nullable JsonObject response) {
            if(bar != null) {
               if(bar != null) {
                  bar.setVisibility(View.GONE);
               }

               activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            AppEventsLogger.newLogger(activity).logEvent("business_category_selection");

            // Runs whether or not a bar was given, so the flag that inProgress sets is cleared on
            // every success.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            (new PrefsUtils(activity)).setReferralLink("");
            (new PrefsUtils(activity)).setIsBusinessType("Y");
            (new PrefsUtils(activity)).setBusinessCategoryId(businessTypeId);
            // The business id is saved before routing, so a flow-six call below sends the id this
            // response returned.
            PrefsUtils businessPrefs = new PrefsUtils(activity);

            JsonElement element;
            String businessId = null;
            // A response without business_id stores null as the business id.
            if(response != null && (element = response.get("business_id")) != null) {
               businessId = element.getAsString();
            }
            businessPrefs.setBusinessId(businessId);
            // Each location field below is read from the response and stored only when prefsUtils
            // is set. checkNotNull throws when a key is absent. Example: a response without
            // dist_name stops the handler before analytics and navigation run, with city_id and
            // city_name already saved.
            if(prefsUtils != null) {
               String cityIdValue = null;
               if(response != null && (element = response.get("city_id")) != null) {
                  cityIdValue = element.getAsString();
               }

               Intrinsics.checkNotNull(cityIdValue);
               prefsUtils.setCityId(cityIdValue);
            }

            if(prefsUtils != null) {
               String cityName = null;
               if(response != null && (element = response.get("city_name")) != null) {
                  cityName = element.getAsString();
               }

               Intrinsics.checkNotNull(cityName);
               prefsUtils.setCityNameUser(cityName);
            }

            if(prefsUtils != null) {
               String distName = null;
               if(response != null && (element = response.get("dist_name")) != null) {
                  distName = element.getAsString();
               }

               Intrinsics.checkNotNull(distName);
               prefsUtils.setDistName(distName);
            }

            if(prefsUtils != null) {
               String stateName = null;
               if(response != null && (element = response.get("state_name")) != null) {
                  stateName = element.getAsString();
               }

               Intrinsics.checkNotNull(stateName);
               prefsUtils.setStateName(stateName);
            }

            if(prefsUtils != null) {
               String sortStateName = null;
               if(response != null && (element = response.get("sort_state_name")) != null) {
                  sortStateName = element.getAsString();
               }
               Intrinsics.checkNotNull(sortStateName);

               prefsUtils.setSortStateName(sortStateName);
            }

            if(prefsUtils != null) {
               String countryName = null;
               if(response != null && (element = response.get("country_name")) != null) {
                  countryName = element.getAsString();
               }
               Intrinsics.checkNotNull(countryName);

               prefsUtils.setCountryName(countryName);
            }

            if(prefsUtils != null) {
               String sortCountryName = null;
               if(response != null && (element = response.get("sort_country_name")) != null) {
                  sortCountryName = element.getAsString();
               }

               Intrinsics.checkNotNull(sortCountryName);
               prefsUtils.setSortCountryName(sortCountryName);
            }

            // Facebook errors here are swallowed, so the rest of the handler still runs.
            try {
               FacebookSdk.setAdvertiserIDCollectionEnabled(true);
               AppEventsLogger.newLogger(activity).logEvent("fb_mobile_activate_app");
            } catch (Exception e) {
            }

            if (Intrinsics.areEqual("Y", "Y") && activity != null) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                mFirebaseAnalytics.setUserId(new PrefsUtils(activity).getUserId());
                Bundle bundle = new Bundle();
                bundle.putString("eventCategory", "androidApp");
                bundle.putString("eventAction", "private");
                bundle.putString("eventLabel", "Business_Type_Select");
                bundle.putInt("eventValue", 1);
                mFirebaseAnalytics.logEvent("Business_Type_Select", bundle);

            }
            // Example: a stored subscribe flag of Y gives subscription_status subscribed, N gives
            // non_subscribed, and a null or empty flag leaves the key out. user_ID is likewise
            // left out when the stored id is null or empty.
            Bundle bundle = new Bundle();
            bundle.putString("business_category", catName);
            bundle.putString("screen_name", "Business Category");
            bundle.putString("previous_screen_name", "Preferred languages");
            String subscribeFlag = new PrefsUtils(activity).getIsBusinessSubscribe();
            boolean isEmpty = subscribeFlag == null || subscribeFlag.length() == 0;
            if (!isEmpty) {
                bundle.putString("subscription_status", Intrinsics.areEqual(new PrefsUtils(activity).getIsBusinessSubscribe(), "Y") ? "subscribed" : "non_subscribed");
            }
            bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety");
            subscribeFlag = new PrefsUtils(activity).getUserId();
            isEmpty = subscribeFlag == null || subscribeFlag.length() == 0;
            if (!isEmpty) {
                bundle.putString("user_ID", new PrefsUtils(activity).getUserId());
            }
            AnalyticsHelper analyticsHelper = new AnalyticsHelper();
            analyticsHelper.trackEvent(activity, "business_category_click", bundle);

            // Unlike the bundle above, catName and userId are required here. A null makes
            // checkNotNull throw, and the catch swallows it, so only the AppsFlyer event is
            // skipped and the handler goes on.
            try {
               HashMap<String, Object> eventValue = new HashMap<String, Object>();
               Intrinsics.checkNotNull(catName);
               eventValue.put("business_category", catName);
               eventValue.put("screen_name", "Business Category");
               eventValue.put("previous_screen_name", "My Businesses");
               subscribeFlag = new PrefsUtils(activity).getIsBusinessSubscribe();
               isEmpty = subscribeFlag == null || subscribeFlag.length() == 0;
               if (!isEmpty) {
                   eventValue.put("subscription_status", !Intrinsics.areEqual(new PrefsUtils(activity).getIsBusinessSubscribe(), "Y") ? "non_subscribed" : "subscribed");
               }
               String userId = new PrefsUtils(activity).getUserId();
               Intrinsics.checkNotNull(userId);
               eventValue.put("user_ID", userId);

               if (Intrinsics.areEqual("Y", "Y")) {
                   AppsFlyerLib.getInstance().logEvent(activity, "business_category_click", eventValue);
               }
            } catch(Exception e) {

            }
            // Set on every successful registration, whatever route follows.
            new PrefsUtils(activity).setShowTrialPopup("Y");
            // The personal check uses businessTypeId but the politics check uses mainCatId. If
            // both match, politics wins because it is written last.
            if(Intrinsics.areEqual(businessTypeId, AppGlobals.personalCategoryId)) {
               PrefsUtils profilePrefs = prefsUtils;
               if(profilePrefs != null) {
                  profilePrefs.setProfileType(AppGlobals.ProfileType.personal.name());
               }
            }

            if(Intrinsics.areEqual(mainCatId, AppGlobals.politicsCategoryId)) {
               PrefsUtils profilePrefs = prefsUtils;
               if(profilePrefs != null) {
                  profilePrefs.setProfileType(AppGlobals.ProfileType.politics.name());
               }
            }

            // Only this route also finishes the current activity; the other routes leave that to
            // the cleared task.
            if(Intrinsics.areEqual(flagMainActivity, "Y")) {
               Intent intent = new Intent(activity, MainActivity.class);
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               activity.startActivity(intent);
               activity.finish();
            } else {
               PrefsUtils countryPrefs = prefsUtils;
               String countryIso;
               Boolean isCountryIsoEmpty;
               // A null ISO, or a null prefsUtils, leaves isCountryIsoEmpty null, and checkNotNull
               // then throws before any screen opens.
               if(countryPrefs != null && (countryIso = countryPrefs.getCountryIso()) != null) {
                  isCountryIsoEmpty = countryIso.length() == 0;
               } else {
                  isCountryIsoEmpty = null;
               }

               Intrinsics.checkNotNull(isCountryIsoEmpty);
               if(!isCountryIsoEmpty) {
                  PrefsUtils isoPrefs = prefsUtils;
                  // The comparison ignores case: a stored "us" opens BusinessSetupFlowActivity and
                  // returns, while "in" or "IN" falls through to the flow checks, as does an empty
                  // ISO.
                  if(!StringsKt.equals(isoPrefs != null ? isoPrefs.getCountryIso() : null, "IN", true)) {
                     Intent intent = new Intent(activity, BusinessSetupFlowActivity.class);
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                     PrefsUtils idPrefs = prefsUtils;
                     intent.putExtra("businessId", idPrefs != null ? idPrefs.getBusinessId() : null);
                     PrefsUtils categoryPrefs = prefsUtils;
                     intent.putExtra("businessTypeId", categoryPrefs != null ? categoryPrefs.getBusinessCategoryId() : null);
                     intent.putExtra("from", "home");
                     activity.startActivity(intent);
                     return;
                  }
               }

               // Flows 2, 3, 5 and 7 to 12 all open BusinessSetupActivity on a cleared task, and
               // each branch reads the stored flow again. A flow such as 1 or 4 matches none of
               // them and falls through to the onboarding check.
               if(Intrinsics.areEqual(getSetupBusinessFlow(), "2")) {
                  Intent intent = new Intent(activity, BusinessSetupActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  activity.startActivity(intent);
               } else if(Intrinsics.areEqual(getSetupBusinessFlow(), "3")) {
                  Intent intent = new Intent(activity, BusinessSetupActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  activity.startActivity(intent);
               } else if(Intrinsics.areEqual(getSetupBusinessFlow(), "5")) {
                  Intent intent = new Intent(activity, BusinessSetupActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  activity.startActivity(intent);
               } else if(Intrinsics.areEqual(getSetupBusinessFlow(), "6")) {
                  PrefsUtils mobilePrefs = prefsUtils;
                  String mobile;
                  if(mobilePrefs != null) {
                     mobile = mobilePrefs.getMobile();
                  } else {
                     mobile = null;
                  }
                  Intrinsics.checkNotNull(mobile);
                  // Flow six starts a second request instead of opening a screen; MainActivity
                  // opens from that request's own success path. Its business_id comes from the
                  // prefs saved earlier in this handler, not from the businessTypeId passed here.
                  BusinessTypeViewModel.this.addBusinessDetailsFlowSix(activity, businessTypeId, mobile, bar);
               } else if(Intrinsics.areEqual(getSetupBusinessFlow(), "7")) {
                  Intent intent = new Intent(activity, BusinessSetupActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  activity.startActivity(intent);
               } else if(Intrinsics.areEqual(getSetupBusinessFlow(), "8")) {
                  Intent intent = new Intent(activity, BusinessSetupActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  activity.startActivity(intent);
               } else if(Intrinsics.areEqual(getSetupBusinessFlow(), "9")) {
                  Intent intent = new Intent(activity, BusinessSetupActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  activity.startActivity(intent);
               } else if(Intrinsics.areEqual(getSetupBusinessFlow(), "10")) {
                  Intent intent = new Intent(activity, BusinessSetupActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  activity.startActivity(intent);
               } else if(Intrinsics.areEqual(getSetupBusinessFlow(), "11")) {
                  Intent intent = new Intent(activity, BusinessSetupActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  activity.startActivity(intent);
               } else if(Intrinsics.areEqual(getSetupBusinessFlow(), "12")) {
                  Intent intent = new Intent(activity, BusinessSetupActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  activity.startActivity(intent);
               } else if(Intrinsics.areEqual(isBusinessSetupOnBoard, "Y")) {
                  Intent intent = new Intent(activity, BusinessSetupFlowActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  PrefsUtils idPrefs = prefsUtils;
                  intent.putExtra("businessId", idPrefs != null ? idPrefs.getBusinessId() : null);
                  PrefsUtils categoryPrefs = prefsUtils;
                  intent.putExtra("businessTypeId", categoryPrefs != null ? categoryPrefs.getBusinessCategoryId() : null);
                  intent.putExtra("from", "home");
                  activity.startActivity(intent);
               } else {
                  AppGlobals.screenHistory.add("Welcome KIt");
                  Intent intent = new Intent(activity, MainActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  activity.startActivity(intent);
               }
            }
         }

         // setup flow stored in the view model's prefs, or null when they are not set
         @Nullable
         private String getSetupBusinessFlow() {
            PrefsUtils flowPrefs = prefsUtils;
            return flowPrefs != null ? flowPrefs.getSetupBusinessFlow() : null;
         }

         @Override
         public void onRetry() {
            // Re-runs registration with the original arguments, which resets prefsUtils, shows the
            // bar and blocks touches again.
            BusinessTypeViewModel.this.registerBusiness(activity, businessTypeId, referralCode, cityId, businessTypeSuggestion, isBusinessSetupOnBoard, bar, mainCatId, catName, flagMainActivity, subCatId);
         }

         @Override
         public void onError(@NotNull String error) {
            // Unlike flow six, the touch flag is cleared even when there is no bar, because
            // inProgress may have set it anyway.
            if(bar != null) {
               bar.setVisibility(View.GONE);
            }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
         }
      });


      return this.registerBusinessData;
   }

   @NotNull
   public final LiveData<JsonObject> getPoliticsCategory(@NotNull final Activity activity) {
      // This local shadows the field, so this request leaves the shared prefsUtils unchanged.
      PrefsUtils prefsUtils = new PrefsUtils(activity);
       // The holder lets the callback write into the same LiveData object that the method returns.
       // Each call gets its own object, so callers must observe the one returned.
       final Ref.ObjectRef<MutableLiveData<JsonObject>> politicsCatData = new Ref.ObjectRef<>();
       politicsCatData.element = new MutableLiveData<>();
      ApiService apiService = ApiService.Companion.getInstance();
      String userToken = prefsUtils.getUserToken();
      Intrinsics.checkNotNull(userToken);
      String sign = "";

      // SHA-1 of the app's signing certificate, sent with each request
      try {
         PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
         MessageDigest md = MessageDigest.getInstance("SHA-1");
         md.update(packageInfo.signatures[0].toByteArray());
         String encoded = Base64.encodeToString(md.digest(), 0);
         sign = StringsKt.trim(encoded).toString();
      } catch (Exception e) {
         e.printStackTrace();
      }

      Call<ResponseModel> politicsCall = apiService.getPoliticsCategory(userToken, sign, "android", "4.01");
      (new ApiRequester()).request(activity, politicsCall, new ApiCallback() {


         @Override
         public void inProgress(boolean showProgress) {

         }

         @Override
         public void onSuccess( @Nullable JsonObject response) {

            LogUtils.log("BusinessTypeViewModel", "PoliticsCatRes", String.valueOf(response));

            politicsCatData.element.setValue(response);
         }

         @Override
         public void onRetry() {
            (new ApiRequester()).request(activity, politicsCall.clone(), this);
         }

         @Override
         public void onError(@NotNull String error) {
            // Errors only show a toast; the LiveData gets no value.
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
         }
      });

      return politicsCatData.element;
   }

}
