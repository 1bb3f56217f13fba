/*
 * Handles the response to a crash report request made by CommonViewModel.saveAppCrashData. A
 * success is logged and posted to $saveAppCrashData; an error posts null and then shows a short
 * toast. A retry calls saveAppCrashData again with the stored screen name and message. The
 * LiveData that call returns is not linked to $saveAppCrashData, so observers of the first
 * LiveData receive no retried result.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommonViewModel$saveAppCrashData$1 implements ApiCallback {
    public final Activity $activity;
    public final String $bugMessage;
    public final MutableLiveData<JsonObject> $saveAppCrashData;
    public final String $screenName;
    public final CommonViewModel this$0;

    @Override
    public void inProgress(boolean progress) {
    }

    public CommonViewModel$saveAppCrashData$1(MutableLiveData<JsonObject> saveAppCrashData, Activity activity, CommonViewModel commonViewModel, String screenName, String bugMessage) {
        this.$saveAppCrashData = saveAppCrashData;
        this.$activity = activity;
        this.this$0 = commonViewModel;
        this.$screenName = screenName;
        this.$bugMessage = bugMessage;
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        BundleFactory.logResponse(apiResponse, "CommonViewModel", "className", "SaveAppCrashDataRes", "tag", "log");
        this.$saveAppCrashData.setValue(apiResponse);
    }

    @Override
    public void onError(@NotNull String error) {
        // Null is posted before the toast, so observers react to the failure before the message
        // appears.
        this.$saveAppCrashData.setValue(null);
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetry() {
        this.this$0.saveAppCrashData(this.$activity, this.$screenName, this.$bugMessage);
    }
}
