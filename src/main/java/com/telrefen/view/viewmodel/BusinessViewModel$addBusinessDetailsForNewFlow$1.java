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

/**
 * Callback for the new-flow business setup step. It logs the reply and sends analytics, then
 * publishes the reply.
 */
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
     * The strings come in this order: businessId, businessName, mobile, logId, isRemoveBg,
     * logoPosition, logoHeight. onRetry resends them in the same order.
     */
    public BusinessViewModel$addBusinessDetailsForNewFlow$1(Activity activity, MutableLiveData<JsonObject> mutableLiveData, BusinessViewModel businessViewModel, String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        this.$activity = activity;
        this.$addBusinessNewFlowData = mutableLiveData;
        this.this$0 = businessViewModel;
        this.$businessId = str;
        this.$businessName = str2;
        this.$mobile = str3;
        this.$logId = str4;
        this.$isRemoveBg = str5;
        this.$logoPosition = str6;
        this.$logoHeight = str7;
    }

    @Override
    public void onError(@NotNull String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // The LiveData keeps its old value on error.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void inProgress(boolean isProgress) {
    }

    @Override
    public void onRetry() {
        this.this$0.addBusinessDetailsForNewFlow(this.$activity, this.$businessId, this.$businessName, this.$mobile, this.$logId, this.$isRemoveBg, this.$logoPosition, this.$logoHeight).observeForever(this.$addBusinessNewFlowData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        BundleFactory.logResponse(response, "BusinessViewModel", "className", "AddBusinessNewFlowRes", "tag", "log");
        // Report the completed setup step to Firebase Analytics
        Activity activity = this.$activity;
        // The name reflects whatever setup flow is stored, not this callback's own step. For
        // example, a stored flow of 3 gives "Business_Setup_3".
        String bsaEventAI = "Business_Setup_" + new PrefsUtils(this.$activity).getSetupBusinessFlow();
        // Runs whenever activity is non-null. The user id is set before logging.
        if ("Y".equals("Y") && activity != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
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
            Activity activity2 = this.$activity;
            String str = "Business_Setup";
            // The gate is the stored business name, not the name sent in this request.
            Intrinsics.checkNotNullParameter(activity2, "activity");
            Intrinsics.checkNotNullParameter(str, "eventName");
            Intrinsics.checkNotNullParameter(activity2, "activity");
            Intrinsics.checkNotNullParameter(str, "name");
            Intrinsics.checkNotNullParameter(activity2, "context");
            EventTracker eventTracker = new EventTracker(activity2, null, null, null);
            eventTracker.track(str);
        }

        // Published after the analytics calls, on the main thread as setValue requires.
        this.$addBusinessNewFlowData.setValue(response);
    }
}
