/*
 * Handles the result of a short business-setup request that carries only businessId, businessName
 * and mobile. On success it logs the response and sends a Firebase Analytics event named after the
 * stored setup-flow value. It also tracks Business_Setup when the stored business name is empty,
 * and finally publishes the response to a MutableLiveData<JsonObject>. Errors produce a short
 * Toast, and onRetry resends through this$0.addBusinessDetailsFlowFive.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.telrefen.common.EventTracker;
import com.google.gson.JsonObject;

import com.telrefen.common.PrefsUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessViewModel$addBusinessDetailsFlowFive$1 implements ApiCallback {
    public final Activity $activity;
    public final MutableLiveData<JsonObject> $addBusinessFlowFiveData;
    public final String $businessId;
    public final String $businessName;
    public final String $mobile;
    public final BusinessViewModel this$0;

    /**
     * The activity comes first, then the LiveData and the view model; businessId, businessName and
     * mobile follow the order in which onRetry sends them.
     */
    public BusinessViewModel$addBusinessDetailsFlowFive$1(Activity activity, MutableLiveData<JsonObject> addBusinessFlowFiveData, BusinessViewModel businessViewModel, String businessId, String businessName, String mobile) {
        this.$activity = activity;
        this.$addBusinessFlowFiveData = addBusinessFlowFiveData;
        this.this$0 = businessViewModel;
        this.$businessId = businessId;
        this.$businessName = businessName;
        this.$mobile = mobile;
    }

    @Override
    public void onError(@NotNull String error) {
        // Throws on a null error before the Toast is shown.
        Intrinsics.checkNotNullParameter(error, "error");
        // The LiveData is not updated on error.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void inProgress(boolean isProgress) {
    }

    @Override
    public void onRetry() {
        // Repeats the request with the three captured strings and copies every result of the new
        // call into $addBusinessFlowFiveData via observeForever.
        this.this$0.addBusinessDetailsFlowFive(this.$activity, this.$businessId, this.$businessName, this.$mobile).observeForever(this.$addBusinessFlowFiveData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        BundleFactory.logResponse(response, "BusinessViewModel", "className", "AddBusinessFlowFiveRes", "tag", "log");
        // Report the completed setup step to Firebase Analytics
        Activity activity = this.$activity;
        // For instance, a stored flow value of 5 yields the event name Business_Setup_5, which is
        // reused as eventLabel.
        String bsaEventAI = "Business_Setup_" + new PrefsUtils(this.$activity).getSetupBusinessFlow();
        if ("Y".equals("Y") && activity != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            // The user id comes from preferences and is set before logging, so the event is
            // attributed to that user.
            mFirebaseAnalytics.setUserId(new PrefsUtils(activity).getUserId());
            Bundle bundle1 = new Bundle();
            bundle1.putString("eventCategory", "androidApp");
            bundle1.putString("eventAction", "private");
            bundle1.putString("eventLabel", bsaEventAI);
            bundle1.putInt("eventValue", 1);

            mFirebaseAnalytics.logEvent(bsaEventAI, bundle1);
        }

        // No business saved yet: record the first setup event
        if ("".equals(new PrefsUtils(this.$activity).getBusinessName())) {
            // Reached only when the stored name equals the empty string exactly; a null name does
            // not enter this block.
            Activity activity2 = this.$activity;
            String eventName = "Business_Setup";
            // A null activity makes these checks throw, so the LiveData below would not be set.
            Intrinsics.checkNotNullParameter(activity2, "activity");
            Intrinsics.checkNotNullParameter(eventName, "eventName");
            Intrinsics.checkNotNullParameter(activity2, "activity");
            Intrinsics.checkNotNullParameter(eventName, "name");
            Intrinsics.checkNotNullParameter(activity2, "context");
            EventTracker eventTracker = new EventTracker(activity2, null, null, null);
            eventTracker.track(eventName);
        }
        // Observers receive the response only after the analytics steps above complete.
        this.$addBusinessFlowFiveData.setValue(response);
    }
}
