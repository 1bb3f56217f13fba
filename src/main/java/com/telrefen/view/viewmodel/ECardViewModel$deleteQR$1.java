/*
 * Handles the reply to a QR deletion request. On error it shows the message as a short toast and
 * then publishes null. On success it publishes the JSON reply. On retry it sends the same four
 * payment values again.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$deleteQR$1 implements ApiCallback {
    public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
    /**
     * Serves as the toast's context and as the first argument of the retried call.
     */
    public final Activity $activity;
    public final ECardViewModel this$0;
    public final String $paytm;
    public final String $gpay;
    public final String $phonePe;
    public final String $bhim;

    public ECardViewModel$deleteQR$1(Ref.ObjectRef<MutableLiveData<JsonObject>> response, Activity activity, ECardViewModel viewModel, String paytm, String gpay, String phonePe, String bhim) {
        this.$response = response;
        this.$activity = activity;
        this.this$0 = viewModel;
        this.$paytm = paytm;
        this.$gpay = gpay;
        this.$phonePe = phonePe;
        this.$bhim = bhim;
    }

    @Override
    public void inProgress(boolean flag) {
    }

    @Override
    public void onError(@NotNull String error) {
        // The toast is shown before null is published, so the user sees the reason even if
        // observers only react to the empty value. Because it is a toast, this method needs to be
        // called on the main thread.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
        this.$response.element.setValue(null);
    }

    @Override
    public void onRetry() {
        // Sends the same four values in the order they were first given.
        this.this$0.deleteQR(this.$activity, this.$paytm, this.$gpay, this.$phonePe, this.$bhim);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        this.$response.element.setValue(apiResponse);
    }
}
