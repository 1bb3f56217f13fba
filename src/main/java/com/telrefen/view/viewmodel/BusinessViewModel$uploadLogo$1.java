/*
 * Forwards the result of a logo upload to the LiveData that the caller handed in. A successful
 * response is logged and then set on $logoData. A retry runs uploadLogo again on the owning view
 * model with the same activity, flag and path. It then copies every value that call's LiveData
 * emits into $logoData.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessViewModel$uploadLogo$1 implements ApiCallback {
    public final Activity $activity;
    public final String $isConvertLogo;
    public final String $logoPath;
    public final MutableLiveData<JsonObject> $logoData;
    public final BusinessViewModel this$0;

    @Override
    public void inProgress(boolean progress) {
    }

    public BusinessViewModel$uploadLogo$1(MutableLiveData<JsonObject> logoData, BusinessViewModel businessViewModel, Activity activity, String isConvertLogo, String logoPath) {
        this.$logoData = logoData;
        this.this$0 = businessViewModel;
        this.$activity = activity;
        this.$isConvertLogo = isConvertLogo;
        this.$logoPath = logoPath;
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        // apiResponse may be null; it is logged and posted as it is, so observers of $logoData
        // must handle null.
        BundleFactory.logResponse(apiResponse, "BisinessViewModel", "className", "LogoUploadRes", "tag", "log");
        this.$logoData.setValue(apiResponse);
    }

    @Override
    public void onError(@NotNull String error) {
        // Upload errors are ignored; the logo data keeps its last value.
    }

    @Override
    public void onRetry() {
        this.this$0.uploadLogo(this.$activity, this.$isConvertLogo, this.$logoPath).observeForever(this.$logoData::setValue);
    }
}
