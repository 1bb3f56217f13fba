/*
 * Collects a feedback title and message from two text fields, checks them, and sends them through
 * FeedBackViewModel; a non-null response shows a toast, logs an analytics event and closes the
 * screen. onCreate sets the layout, then initView prepares analytics, preferences, input filters
 * and the view model, and onClickView wires the back and send buttons. A send tap runs
 * validateForm first, which trims the text and stores it in the title and message fields, and only
 * then submitFeedbackObserver, which sends those stored values. While a request is pending, the
 * send button is hidden and a progress bar is shown in its place.
 */
package com.telrefen.view.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.TextInputFilters;
import com.google.gson.JsonObject;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.viewmodel.FeedBackViewModel;
import com.google.android.material.textfield.TextInputEditText;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class FeedbackActivity extends AppCompatActivity {
    private FeedBackViewModel feedBackViewModel;
    private String title = "";
    private String message = "";
    private PrefsUtils prefsUtils;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and onClickView, since both look up views by id
        // and would get null without it.
        this.setContentView(R.layout.activity_feedback);
        this.initView();
        this.onClickView();
    }

    private void initView() {
        (new AnalyticsHelper()).logScreen(this, "Feedback");
        this.prefsUtils = new PrefsUtils(this);
        ((TextInputEditText)this.findViewById(R.id.etTitle)).setFilters(new InputFilter[]{TextInputFilters.INSTANCE });
        ((TextInputEditText)this.findViewById(R.id.etMessage)).setFilters(new InputFilter[]{TextInputFilters.INSTANCE });
        // A ViewModelProvider scoped to this activity returns the same FeedBackViewModel instance
        // across configuration changes.
        this.feedBackViewModel = (new ViewModelProvider(this)).get(FeedBackViewModel.class);
    }

    private void onClickView() {
        this.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                FeedbackActivity.this.onBackPressed();
            }
        });
        this.findViewById(R.id.btnSendFeedback).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // validateForm also writes the trimmed text into title and message, so it must run
                // before submitFeedbackObserver reads them.
                if (validateForm()) {
                    submitFeedbackObserver();
                }

            }
        });
    }

    private void submitFeedbackObserver() {
        // Hiding the button while the request is in flight keeps it from being tapped again until
        // a response arrives.
        this.findViewById(R.id.btnSendFeedback).setVisibility(View.GONE);
        this.findViewById(R.id.pbSendFeedBack).setVisibility(View.VISIBLE);
        FeedBackViewModel feedBackViewModel = this.feedBackViewModel;
        if (feedBackViewModel != null) {
            String title = this.title;
            Intrinsics.checkNotNull(title);
            String message = this.message;
            Intrinsics.checkNotNull(message);
            // The observer is bound to this activity's lifecycle, so it only gets updates while
            // the activity is started and is removed when the activity is destroyed.
            LiveData data = feedBackViewModel.sendFeedBack(this, title, message);
            if (data != null) {
                data.observe(this, new Observer<JsonObject>() {
                    @Override
                    public void onChanged(JsonObject apiResponse) {
                        // The button comes back on every emission, including null, so the user can
                        // retry; only a non-null response counts as success.
                        FeedbackActivity.this.findViewById(R.id.btnSendFeedback).setVisibility(View.VISIBLE);
                        FeedbackActivity.this.findViewById(R.id.pbSendFeedBack).setVisibility(View.GONE);
                        if (apiResponse != null) {
                            Toast.makeText(FeedbackActivity.this, "Feedback Send Successfully", Toast.LENGTH_SHORT).show();
                            Bundle params = new Bundle();
                            PrefsUtils prefsUtils1 = new PrefsUtils(FeedbackActivity.this);
                            String isBusinessSubscribed = prefsUtils1.getIsBusinessSubscribe();
                            // subscription_status is added only when a flag is stored: "Y" gives
                            // subscribed and any other non-empty value gives non_subscribed, while
                            // an empty or null flag leaves the key out.
                            if (!(isBusinessSubscribed == null || isBusinessSubscribed.length() == 0)) {
                                params.putString("subscription_status", Intrinsics.areEqual((new PrefsUtils(FeedbackActivity.this)).getIsBusinessSubscribe(), "Y") ? "subscribed" : "non_subscribed");
                            }

                            params.putString("Cat1_Cat2_val_element", "Functional Value_Performance_Product Quality");
                            params.putString("user_ID", (new PrefsUtils(FeedbackActivity.this)).getUserId());
                            (new AnalyticsHelper()).logEvent(FeedbackActivity.this, "feedback_submit_click", params);
                            // The screen closes only on success; after a null response the form
                            // stays open.
                            FeedbackActivity.this.onBackPressed();
                        }

                    }
                });
            }
        }

    }

    private boolean validateForm() {

        // Trimming removes leading and trailing whitespace, so input of only spaces, such as "
        // ", becomes "" and fails the empty check below.
        this.title = StringsKt.trim(String.valueOf(((TextInputEditText)this.findViewById(R.id.etTitle)).getText())).toString();
        this.message = StringsKt.trim(String.valueOf(((TextInputEditText)this.findViewById(R.id.etMessage)).getText())).toString();
        CharSequence charSequence;

        charSequence = this.title;
        Boolean isEmpty;
        if (charSequence != null) {
            isEmpty = charSequence.length() == 0;
        } else {
            isEmpty = null;
        }

        Intrinsics.checkNotNull(isEmpty);
        // The title is checked first, so when both fields are empty only the title gets the error
        // and the focus.
        if (isEmpty) {
            ((TextInputEditText)this.findViewById(R.id.etTitle)).setError("Please Enter Title");
            ((TextInputEditText)this.findViewById(R.id.etTitle)).requestFocus();
            return false;
        } else {
            charSequence = this.message;
            if (charSequence != null) {
                isEmpty = charSequence.length() == 0;
            } else {
                isEmpty = null;
            }

            Intrinsics.checkNotNull(isEmpty);
            if (isEmpty)
            {
                ((TextInputEditText)this.findViewById(R.id.etMessage)).setError("Please Enter Message");
                ((TextInputEditText)this.findViewById(R.id.etMessage)).requestFocus();
                return false;
            }
        }
        return true;
    }

    @Nullable
    public final FeedBackViewModel getFeedBackViewModel() {
        return feedBackViewModel;
    }

    public final void setFeedBackViewModel(@Nullable FeedBackViewModel feedBackViewModel) {
        this.feedBackViewModel = feedBackViewModel;
    }

    @Nullable
    public final String getTitleText() {
        return title;
    }

    /**
     * With a String argument, Java overload resolution picks this method over
     * Activity.setTitle(CharSequence), so it changes the stored feedback title and not the window
     * title.
     */
    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    @Nullable
    public final String getMessage() {
        return message;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return prefsUtils;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }
}
