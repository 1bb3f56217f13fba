/*
 * Handles the result of a business-setup request that carries businessId, businessName, mobile,
 * address, logId, isRemoveBg, logoPosition, logoHeight and frameIds. On success it logs the
 * response, reports a Firebase Analytics event built from the stored setup-flow value, and tracks
 * Business_Setup when the stored business name is empty. Only then does it write the response to a
 * MutableLiveData<JsonObject>. Errors produce a short Toast, and onRetry resends everything
 * through this$0.addBusinessDetailsFlowSeven.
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

public final class BusinessViewModel$addBusinessDetailsFlowSeven$1 implements ApiCallback {
    public final String $address;
    public final Activity $activity;
    public final MutableLiveData<JsonObject> $addBusinessFlowSevenData;
    public final String $businessId;
    public final String $businessName;
    public final String $frameIds;
    public final String $isRemoveBg;
    /**
     * Spelled logId here; it is resent as the fifth string argument after the activity.
     */
    public final String $logId;
    public final String $logoHeight;
    public final String $logoPosition;
    public final String $mobile;
    public final BusinessViewModel this$0;

    /**
     * The parameter order from businessId through frameIds matches the argument order used in
     * onRetry, with frameIds last.
     */
    public BusinessViewModel$addBusinessDetailsFlowSeven$1(Activity activity, MutableLiveData<JsonObject> addBusinessFlowSevenData, BusinessViewModel businessViewModel, String businessId, String businessName, String mobile, String address, String logId, String isRemoveBg, String logoPosition, String logoHeight, String frameIds) {
        this.$activity = activity;
        this.$addBusinessFlowSevenData = addBusinessFlowSevenData;
        this.this$0 = businessViewModel;
        this.$businessId = businessId;
        this.$businessName = businessName;
        this.$mobile = mobile;
        this.$address = address;
        this.$logId = logId;
        this.$isRemoveBg = isRemoveBg;
        this.$logoPosition = logoPosition;
        this.$logoHeight = logoHeight;
        this.$frameIds = frameIds;
    }

    @Override
    public void onError(@NotNull String error) {
        // Throws if the error text is null, before any Toast.
        Intrinsics.checkNotNullParameter(error, "error");
        // Observers of the LiveData see no change on error.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void inProgress(boolean isProgress) {
    }

    @Override
    public void onRetry() {
        // Resends all nine captured strings and forwards each result of the new call into
        // $addBusinessFlowSevenData through an observeForever observer, which is not tied to any
        // lifecycle.
        this.this$0.addBusinessDetailsFlowSeven(this.$activity, this.$businessId, this.$businessName, this.$mobile, this.$address, this.$logId, this.$isRemoveBg, this.$logoPosition, this.$logoHeight, this.$frameIds).observeForever(this.$addBusinessFlowSevenData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // Logging happens first, so it runs even if a later analytics step throws.
        BundleFactory.logResponse(response, "BusinessViewModel", "className", "AddBusinessFlowSevenRes", "tag", "log");
        // Report the completed setup step to Firebase Analytics
        Activity activity = this.$activity;
        // With a stored flow value of 7, for example, the event is named Business_Setup_7, and the
        // same string goes into eventLabel.
        String bsaEventAI = "Business_Setup_" + new PrefsUtils(this.$activity).getSetupBusinessFlow();
        if ("Y".equals("Y") && activity != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            // The user id is read from preferences and set before the event is sent.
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
            // Only an exactly empty stored name reaches this block; "".equals(null) is false, so a
            // null name skips it.
            Activity activity2 = this.$activity;
            String eventName = "Business_Setup";
            // These checks throw if the activity is null, ending onSuccess before the LiveData is
            // written.
            Intrinsics.checkNotNullParameter(activity2, "activity");
            Intrinsics.checkNotNullParameter(eventName, "eventName");
            Intrinsics.checkNotNullParameter(activity2, "activity");
            Intrinsics.checkNotNullParameter(eventName, "name");
            Intrinsics.checkNotNullParameter(activity2, "context");
            EventTracker eventTracker = new EventTracker(activity2, null, null, null);
            eventTracker.track(eventName);
        }
        // The LiveData is set last, after logging and both analytics steps.
        this.$addBusinessFlowSevenData.setValue(response);
    }
}
