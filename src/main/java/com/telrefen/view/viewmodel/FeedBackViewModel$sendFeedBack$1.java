/*
 * Delivers the reply to a feedback request into the LiveData that sendFeedBack returned. A success
 * is logged and then published, and a failure publishes null and shows the error text as a short
 * toast. onRetry calls sendFeedBack again and forwards what it produces. Loading-state updates are
 * ignored.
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

public final class FeedBackViewModel$sendFeedBack$1 implements ApiCallback {
    /**
     * This is the same LiveData object sendFeedBack handed to its caller, so every value set here
     * reaches that caller's observers.
     */
    public final MutableLiveData<JsonObject> $sendFeedBackData;
    public final Activity $activity;
    public final FeedBackViewModel this$0;
    public final String $title;
    public final String $message;

    public FeedBackViewModel$sendFeedBack$1(MutableLiveData<JsonObject> sendFeedBackData, Activity activity, FeedBackViewModel feedBackViewModel, String title, String message) {
        this.$sendFeedBackData = sendFeedBackData;
        this.$activity = activity;
        this.this$0 = feedBackViewModel;
        this.$title = title;
        this.$message = message;
    }

    @Override
    public void onError(@NotNull String error) {
        // Both the setValue and the toast need the main thread.
        this.$sendFeedBackData.setValue(null);
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetry() {
        // Retry rebuilds the whole request, signature included, from the saved title and message.
        // Every value of the LiveData it returns is passed on to the original LiveData.
        this.this$0.sendFeedBack(this.$activity, this.$title, this.$message).observeForever(this.$sendFeedBackData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        // The response is passed to BundleFactory.logResponse before observers see it, and it is
        // published even if it is null.
        BundleFactory.logResponse(apiResponse, "SendFeedBackViewModel", "className", "SendFeedBackRes", "tag", "log");
        this.$sendFeedBackData.setValue(apiResponse);
    }

    @Override
    public void inProgress(boolean loading) {
    }
}
