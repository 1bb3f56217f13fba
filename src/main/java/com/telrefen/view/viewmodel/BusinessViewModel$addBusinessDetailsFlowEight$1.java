/*
 * Handles the result of a business-setup request carrying businessId, businessName, mobile,
 * logoId, isRemoveBg, logoPosition and logoHeight. On success it logs the response and sends a
 * Firebase Analytics event named after the stored setup-flow value. It also tracks a
 * Business_Setup event when the stored business name is empty, and only then publishes the
 * response to a MutableLiveData<JsonObject>. Errors show a short Toast, and onRetry repeats the
 * request through this$0.addBusinessDetailsFlowEight.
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

public final class BusinessViewModel$addBusinessDetailsFlowEight$1 implements ApiCallback {
    public final Activity $activity;
    public final MutableLiveData<JsonObject> $addBusinessFlowEightData;
    public final String $businessId;
    public final String $businessName;
    public final String $isRemoveBg;
    public final String $logoId;
    public final String $logoHeight;
    public final String $logoPosition;
    public final String $mobile;
    public final BusinessViewModel this$0;

    /**
     * The activity precedes the LiveData here, and the strings follow the order in which onRetry
     * passes them to addBusinessDetailsFlowEight.
     */
    public BusinessViewModel$addBusinessDetailsFlowEight$1(Activity activity, MutableLiveData<JsonObject> addBusinessFlowEightData, BusinessViewModel businessViewModel, String businessId, String businessName, String mobile, String logoId, String isRemoveBg, String logoPosition, String logoHeight) {
        this.$activity = activity;
        this.$addBusinessFlowEightData = addBusinessFlowEightData;
        this.this$0 = businessViewModel;
        this.$businessId = businessId;
        this.$businessName = businessName;
        this.$mobile = mobile;
        this.$logoId = logoId;
        this.$isRemoveBg = isRemoveBg;
        this.$logoPosition = logoPosition;
        this.$logoHeight = logoHeight;
    }

    @Override
    public void onError(@NotNull String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // The error is only shown; no value is written to the LiveData.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void inProgress(boolean isProgress) {
    }

    @Override
    public void onRetry() {
        // Resends the seven captured strings and forwards every value from the new call's LiveData
        // into $addBusinessFlowEightData through an observeForever observer.
        this.this$0.addBusinessDetailsFlowEight(this.$activity, this.$businessId, this.$businessName, this.$mobile, this.$logoId, this.$isRemoveBg, this.$logoPosition, this.$logoHeight).observeForever(this.$addBusinessFlowEightData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        BundleFactory.logResponse(response, "BusinessViewModel", "className", "AddBusinessFlowEightRes", "tag", "log");
        // Report the completed setup step to Firebase Analytics
        Activity activity = this.$activity;
        // For example, a stored setup-flow value of 3 gives Business_Setup_3, which is used as
        // both the event name and the eventLabel.
        String bsaEventAI = "Business_Setup_" + new PrefsUtils(this.$activity).getSetupBusinessFlow();
        if ("Y".equals("Y") && activity != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            // The Firebase user id is set from preferences on every success, before the event is
            // logged.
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
            // The enclosing test is "".equals(name), so a null stored name skips this block and
            // only an exactly empty name triggers it.
            Activity activity2 = this.$activity;
            String eventName = "Business_Setup";
            // These checks throw if the activity is null, which would end onSuccess before the
            // LiveData is updated.
            Intrinsics.checkNotNullParameter(activity2, "activity");
            Intrinsics.checkNotNullParameter(eventName, "eventName");
            Intrinsics.checkNotNullParameter(activity2, "activity");
            Intrinsics.checkNotNullParameter(eventName, "name");
            Intrinsics.checkNotNullParameter(activity2, "context");
            EventTracker eventTracker = new EventTracker(activity2, null, null, null);
            eventTracker.track(eventName);
        }

        // Publishing comes last, so observers are notified only after logging and analytics have
        // finished without throwing.
        this.$addBusinessFlowEightData.setValue(response);
    }
}
