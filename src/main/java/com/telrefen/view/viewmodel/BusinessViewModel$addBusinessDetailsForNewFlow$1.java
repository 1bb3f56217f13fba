/*
 * Handles the result of a new-flow business-setup request with businessId, businessName, mobile,
 * logId, isRemoveBg, logoPosition and logoHeight. onSuccess logs the response and sends a Firebase
 * Analytics event named from the stored setup-flow value. It tracks Business_Setup when the saved
 * business name is empty, then publishes the response to a MutableLiveData<JsonObject>. Errors
 * only show a short Toast, and onRetry reissues the call through
 * this$0.addBusinessDetailsForNewFlow.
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

public final class BusinessViewModel$addBusinessDetailsForNewFlow$1 implements ApiCallback {
    public final MutableLiveData<JsonObject> $addBusinessNewFlowData;
    public final Activity $activity;
    public final String $businessId;
    public final String $businessName;
    public final String $isRemoveBg;
    public final String $logId;
    public final String $logoHeight;
    public final String $logoPosition;
    public final String $mobile;
    public final BusinessViewModel this$0;

    /**
     * The activity comes first, then the LiveData and the view model; the seven strings follow the
     * order that onRetry passes to addBusinessDetailsForNewFlow.
     */
    public BusinessViewModel$addBusinessDetailsForNewFlow$1(Activity activity, MutableLiveData<JsonObject> addBusinessNewFlowData, BusinessViewModel businessViewModel, String businessId, String businessName, String mobile, String logId, String isRemoveBg, String logoPosition, String logoHeight) {
        this.$activity = activity;
        this.$addBusinessNewFlowData = addBusinessNewFlowData;
        this.this$0 = businessViewModel;
        this.$businessId = businessId;
        this.$businessName = businessName;
        this.$mobile = mobile;
        this.$logId = logId;
        this.$isRemoveBg = isRemoveBg;
        this.$logoPosition = logoPosition;
        this.$logoHeight = logoHeight;
    }

    @Override
    public void onError(@NotNull String error) {
        // Throws on a null error text before the Toast is built.
        Intrinsics.checkNotNullParameter(error, "error");
        // The LiveData keeps its old value on error.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void inProgress(boolean isProgress) {
    }

    @Override
    public void onRetry() {
        // Resends the seven captured strings and copies every value of the returned LiveData into
        // $addBusinessNewFlowData through an observeForever observer.
        this.this$0.addBusinessDetailsForNewFlow(this.$activity, this.$businessId, this.$businessName, this.$mobile, this.$logId, this.$isRemoveBg, this.$logoPosition, this.$logoHeight).observeForever(this.$addBusinessNewFlowData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // The response is logged before analytics, so this runs even if a later step throws.
        BundleFactory.logResponse(response, "BusinessViewModel", "className", "AddBusinessNewFlowRes", "tag", "log");
        // Report the completed setup step to Firebase Analytics
        Activity activity = this.$activity;
        // A stored flow value of 2, for example, gives the event name Business_Setup_2, which also
        // becomes eventLabel.
        String bsaEventAI = "Business_Setup_" + new PrefsUtils(this.$activity).getSetupBusinessFlow();
        if ("Y".equals("Y") && activity != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            // The user id is set from preferences on each success, before the event is logged.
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
            // Entered only when the stored name is exactly empty; a null name fails the equals
            // test and skips this block.
            Activity activity2 = this.$activity;
            String eventName = "Business_Setup";
            // A null activity makes these checks throw, so onSuccess would stop before the
            // LiveData is set.
            Intrinsics.checkNotNullParameter(activity2, "activity");
            Intrinsics.checkNotNullParameter(eventName, "eventName");
            Intrinsics.checkNotNullParameter(activity2, "activity");
            Intrinsics.checkNotNullParameter(eventName, "name");
            Intrinsics.checkNotNullParameter(activity2, "context");
            EventTracker eventTracker = new EventTracker(activity2, null, null, null);
            eventTracker.track(eventName);
        }

        // Observers are notified only after logging and analytics have finished without throwing.
        this.$addBusinessNewFlowData.setValue(response);
    }
}
