/*
 * Shows whether a payment succeeded or failed and reports the outcome to several analytics SDKs.
 * onCreate inflates the layout, then initView reads the Intent extras into the fields, turns the
 * subscription type and renewal codes into labels, shows one of two panels and logs the events for
 * that branch. After that, onClickView wires the two buttons. Close hands paymentStatus and
 * razorPayOrderId back to the caller with RESULT_OK, while Done goes through onBackPressed and
 * sets no result itself. On success it also sets the process-wide flag AppGlobals.paymentSuccess.
 */
package com.telrefen.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.AppGlobals;
import com.facebook.appevents.AppEventsLogger;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.facebook.FacebookSdk;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PaymentStatusActivity extends AppCompatActivity {

    /**
     * Only the exact, case-sensitive value "Success" selects the success branch; anything else,
     * including null, counts as failure.
     */
    @Nullable
    private String paymentStatus = "";
    @Nullable
    private String trackingId = "";
    /**
     * Shown next to currencyType with one space between them, so "499" and "INR" display as "499
     * INR".
     */
    @Nullable
    private String orderTotal = "";
    @Nullable
    private String currencyType = "";
    /**
     * Read only as the purchase ORDER_ID and in the result Intent that Close returns.
     */
    @Nullable
    private String razorPayOrderId = "";
    @Nullable
    private PrefsUtils prefsUtils;
    /**
     * Stays "" unless the extra is present; an empty value means no source-suffixed event name is
     * logged.
     */
    @NotNull
    private String eventFrom = "";
    @NotNull
    private String previousEventName = "";
    @NotNull
    private String businessId = "";
    @Nullable
    private String subscriptionID = "";
    @Nullable
    private String discount = "";
    /**
     * Holds a display label ("Annual", "Monthly", "Enterprise") rather than the raw extra; an
     * unknown code leaves it "".
     */
    @Nullable
    private String subscriptionType = "";
    /**
     * Holds "renewal" or "new" derived from a Y/other flag, or "" when the extra is absent.
     */
    @Nullable
    private String renewalStatus = "";


    /**
     * setContentView must run before initView and onClickView, because both look views up with
     * findViewById.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_status);
        initView();
        onClickView();
    }

    @Nullable
    public final String getSubscriptionID() { return this.subscriptionID; }

    public final void setSubscriptionID(@Nullable String subscriptionID) { this.subscriptionID = subscriptionID; }

    @Nullable
    public final String getDiscount() {
        return this.discount;
    }

    public final void setDiscount(@Nullable String discount) {
        this.discount = discount;
    }

    @Nullable
    public final String getSubscriptionType() {
        return this.subscriptionType;
    }

    public final void setSubscriptionType(@Nullable String subType) {
        this.subscriptionType = subType;
    }

    @Nullable
    public final String getRenewalStatus() {
        return this.renewalStatus;
    }

    public final void setRenewalStatus(@Nullable String renewalStatus) {
        this.renewalStatus = renewalStatus;
    }

    @Nullable
    public final String getPaymentStatus() {
        return paymentStatus;
    }

    public final void setPaymentStatus(@Nullable String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    @Nullable
    public final String getTrackingId() {
        return trackingId;
    }

    public final void setTrackingId(@Nullable String trackingId) {
        this.trackingId = trackingId;
    }

    @Nullable
    public final String getOrderTotal() {
        return orderTotal;
    }

    public final void setOrderTotal(@Nullable String orderTotal) {
        this.orderTotal = orderTotal;
    }

    @Nullable
    public final String getCurrencyType() {
        return currencyType;
    }

    public final void setCurrencyType(@Nullable String currencyType) {
        this.currencyType = currencyType;
    }

    @Nullable
    public final String getRazorPayOrderId() {
        return razorPayOrderId;
    }

    public final void setRazorPayOrderId(@Nullable String razorPayOrderId) {
        this.razorPayOrderId = razorPayOrderId;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return prefsUtils;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    @NotNull
    public final String getEventFrom() {
        return eventFrom;
    }

    public final void setEventFrom(@NotNull String eventFrom) {
        this.eventFrom = eventFrom;
    }

    @NotNull
    public final String getPreviousEventName() {
        return previousEventName;
    }

    public final void setPreviousEventName(@NotNull String previousEventName) {
        this.previousEventName = previousEventName;
    }

    @NotNull
    public final String getBusinessId() {
        return businessId;
    }

    public final void setBusinessId(@NotNull String businessId) {
        this.businessId = businessId;
    }

    private final void initView() {
        prefsUtils = new PrefsUtils(this);
        // The non-null fields are overwritten only when their extra exists, so a missing key keeps
        // the "" default.
        if (getIntent().getStringExtra("eventFrom") != null) {
            eventFrom = getIntent().getStringExtra("eventFrom");
        }
        if (getIntent().getStringExtra("previousEventName") != null) {
            previousEventName = getIntent().getStringExtra("previousEventName");
        }
        if (getIntent().getStringExtra("businessId") != null) {
            businessId = getIntent().getStringExtra("businessId");
        }
        // These five are assigned unconditionally, so a missing extra leaves the field null rather
        // than "".
        paymentStatus = getIntent().getStringExtra("paymentStatus");
        trackingId = getIntent().getStringExtra("trackingId");
        orderTotal = getIntent().getStringExtra("orderTotal");
        currencyType = getIntent().getStringExtra("currencyType");
        razorPayOrderId = getIntent().getStringExtra("razorPayOrderId");
        if (getIntent().getStringExtra("subscriptionID") != null) {
            this.subscriptionID = getIntent().getStringExtra("subscriptionID");
        }
        if (getIntent().getStringExtra("discount") != null) {
            this.discount = getIntent().getStringExtra("discount");
        }
        // Maps raw codes to labels, for example "year" becomes "Annual"; any other code such as
        // "week" matches no case and the field keeps "".
        if (getIntent().getStringExtra("subscriptionType") != null) {
            String subscriptionType = getIntent().getStringExtra("subscriptionType");
            if (subscriptionType != null) {
                switch (subscriptionType) {
                    case "enterprise":
                        this.subscriptionType = "Enterprise";
                        break;
                    case "year":
                        this.subscriptionType = "Annual";
                        break;
                    case "month":
                        this.subscriptionType = "Monthly";
                        break;
                }
            }
        }
        if (getIntent().getStringExtra("renewalStatus") != null) {
            // Only "Y" gives "renewal"; any other present value, for example "N" or "y", gives
            // "new".
            if ("Y".equals(getIntent().getStringExtra("renewalStatus"))) {
                this.renewalStatus = "renewal";
            } else {
                this.renewalStatus = "new";
            }
        }

        if ("Success".equals(paymentStatus)) {
            // Set to true here and not reset anywhere in this class.
            AppGlobals.paymentSuccess = true;
            ((LinearLayoutCompat) findViewById(R.id.linPaymentSuccess)).setVisibility(View.VISIBLE);
            ((LinearLayoutCompat) findViewById(R.id.linPaymentFailed)).setVisibility(View.GONE);
            ((AppCompatTextView) findViewById(R.id.txtTrackingNumberSuccess)).setText(trackingId);
            ((AppCompatTextView) findViewById(R.id.txtOrderAmount)).setText(orderTotal + " " + currencyType);

            // A failure inside the Facebook SDK is swallowed, so the screen and the later events
            // still go ahead.
            try {
                FacebookSdk.setAdvertiserIDCollectionEnabled(true);
                AppEventsLogger.newLogger(this).logEvent("Subscribe");
            } catch (Exception e) {
            }
            // If razorPayOrderId, trackingId or orderTotal is null, requireNonNull throws, the
            // catch swallows it and no AppsFlyer purchase event is sent at all.
            try {
                HashMap<String, Object> logUserData = new HashMap<>();
                logUserData.put(AFInAppEventParameterName.ORDER_ID, Objects.requireNonNull(razorPayOrderId));
                logUserData.put(AFInAppEventParameterName.RECEIPT_ID, Objects.requireNonNull(trackingId));
                logUserData.put(AFInAppEventParameterName.PRICE, Objects.requireNonNull(orderTotal));
                AppsFlyerLib.getInstance().logEvent(this, AFInAppEventType.PURCHASE, logUserData);
            } catch (Exception e) {
            }
            if (eventFrom.length() > 0) {
                // For example, eventFrom "Profile" yields the Firebase event
                // "Payment_Success_Profile", logged in addition to the plain "Payment_Success"
                // event below.
                String eventName = "Payment_Success_" + eventFrom;
                if ("Y".equals("Y")) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    firebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
                    Bundle bundle = new Bundle();
                    bundle.putString("eventCategory", "androidApp");
                    bundle.putString("eventAction", "private");
                    bundle.putString("eventLabel", eventName);
                    bundle.putInt("eventValue", 1);
                    firebaseAnalytics.logEvent(eventName, bundle);
                }
            }
            // Unlike the call at 237, this one has no try/catch, so an exception here would escape
            // initView.
            AppEventsLogger.newLogger(this).logEvent("Payment_Success");
            if ("Y".equals("Y")) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                firebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
                Bundle bundle = new Bundle();
                bundle.putString("eventCategory", "androidApp");
                bundle.putString("eventAction", "private");
                bundle.putString("eventLabel", "Payment_Success");
                bundle.putInt("eventValue", 1);
                firebaseAnalytics.logEvent("Payment_Success", bundle);
            }
            new AnalyticsHelper().logScreen(this, "Payment success");
            // Values may be null here; Bundle.putString accepts null, so this event is sent even
            // when the AppsFlyer map below is not.
            Bundle bundle = new Bundle();
            bundle.putString("payment_success", previousEventName);
            bundle.putString("business_id", businessId);
            bundle.putString("utm_source", AppGlobals.utmSource);
            bundle.putString("utm_medium", AppGlobals.utmMedium);
            bundle.putString("utm_campaign", AppGlobals.utmCampaign);
            bundle.putString("gcl_id", AppGlobals.gclId);
            bundle.putString("subscription_price", orderTotal);
            bundle.putString("Transaction_ID", trackingId);
            bundle.putString("Subscription_ID", subscriptionID);
            bundle.putString("Discount", discount);
            bundle.putString("Subscription_type", subscriptionType);
            bundle.putString("renewal_status", renewalStatus);
            bundle.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Acceptable Price");
            bundle.putString("user_ID", new PrefsUtils(this).getUserId());
            new AnalyticsHelper().logEvent(this, "payment_success_click", bundle);

            String eventNamePayment = "payment_success_click";
            // Any null among the values wrapped in requireNonNull, user ID included, aborts the
            // whole event through the catch.
            try {
                HashMap<String, Object> logUserData = new HashMap<>();
                logUserData.put("payment_success", previousEventName);
                logUserData.put("business_id", businessId);
                logUserData.put("subscription_price", Objects.requireNonNull(orderTotal));
                logUserData.put("Transaction_ID", Objects.requireNonNull(trackingId));
                logUserData.put("Subscription_type", Objects.requireNonNull(subscriptionType));
                logUserData.put("Subscription_ID", Objects.requireNonNull(subscriptionID));
                logUserData.put("Discount", Objects.requireNonNull(discount));
                logUserData.put("renewal_status", Objects.requireNonNull(renewalStatus));
                // subscription_status is added only when the stored flag is non-empty; "Y" maps to
                // "subscribed" and any other value to "non_subscribed".
                CharSequence isBusinessSubscribe = new PrefsUtils(this).getIsBusinessSubscribe();
                if (isBusinessSubscribe != null && isBusinessSubscribe.length() != 0) {
                    logUserData.put("subscription_status",
                            Objects.equals(new PrefsUtils(this).getIsBusinessSubscribe(), "Y") ? "subscribed" : "non_subscribed");
                }
                logUserData.put("utm_source", AppGlobals.utmSource);
                logUserData.put("utm_medium", AppGlobals.utmMedium);
                logUserData.put("utm_campaign", AppGlobals.utmCampaign);
                logUserData.put("gcl_id", AppGlobals.gclId);
                logUserData.put("user_ID", Objects.requireNonNull(new PrefsUtils(this).getUserId()));
                if ("Y".equals("Y")) {
                    AppsFlyerLib.getInstance().logEvent(this, eventNamePayment, logUserData);
                }
            } catch (Exception e) {
            }
        } else {
            // A null trackingId is concatenated as the text "null" after the error message.
            new AnalyticsHelper().logScreen(this, "Payment Failed");
            ((LinearLayoutCompat) findViewById(R.id.linPaymentSuccess)).setVisibility(View.GONE);
            ((LinearLayoutCompat) findViewById(R.id.linPaymentFailed)).setVisibility(View.VISIBLE);
            ((AppCompatTextView) findViewById(R.id.txtTrackingNumberFailed))
                    .setText(getResources().getString(R.string.error_msg) + trackingId);
            // Unlike the success branch, only one Firebase event is logged here:
            // "Payment_Failed_<eventFrom>" when a source is known, otherwise the plain
            // "Payment_Failed".
            if (eventFrom.length() > 0) {
                String eventName = "Payment_Failed_" + eventFrom;
                if ("Y".equals("Y")) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    firebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
                    Bundle bundle = new Bundle();
                    bundle.putString("eventCategory", "androidApp");
                    bundle.putString("eventAction", "private");
                    bundle.putString("eventLabel", eventName);
                    bundle.putInt("eventValue", 1);
                    firebaseAnalytics.logEvent(eventName, bundle);
                }
            } else {
                if ("Y".equals("Y")) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    firebaseAnalytics.setUserId(new PrefsUtils(this).getUserId());
                    Bundle bundle = new Bundle();
                    bundle.putString("eventCategory", "androidApp");
                    bundle.putString("eventAction", "private");
                    bundle.putString("eventLabel", "Payment_Failed");
                    bundle.putInt("eventValue", 1);
                    firebaseAnalytics.logEvent("Payment_Failed", bundle);
                }
            }

            AppEventsLogger.newLogger(this).logEvent("Payment_Failed");

            // This bundle carries no Transaction_ID key, while the success bundle does.
            Bundle bundle = new Bundle();
            bundle.putString("payment_failed", previousEventName);
            bundle.putString("business_id", businessId);
            bundle.putString("utm_source", AppGlobals.utmSource);
            bundle.putString("utm_medium", AppGlobals.utmMedium);
            bundle.putString("utm_campaign", AppGlobals.utmCampaign);
            bundle.putString("gcl_id", AppGlobals.gclId);
            bundle.putString("subscription_price", orderTotal);
            bundle.putString("Subscription_ID", subscriptionID);
            bundle.putString("Dsicount", discount);
            bundle.putString("Subscription_type", subscriptionType);
            bundle.putString("renewal_status", renewalStatus);
            bundle.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Regulatory Compliance");
            bundle.putString("user_ID", new PrefsUtils(this).getUserId());
            new AnalyticsHelper().logEvent(this, "payment_failed_click", bundle);

            String eventNamePayment = "payment_failed_click";
            // Same rule as the success map: one null required value drops the whole event, and no
            // Transaction_ID is sent.
            try {
                HashMap<String, Object> logUserData = new HashMap<>();
                logUserData.put("payment_failed", previousEventName);
                logUserData.put("business_id", businessId);
                logUserData.put("subscription_price", Objects.requireNonNull(orderTotal));
                logUserData.put("Subscription_type", Objects.requireNonNull(subscriptionType));
                logUserData.put("Subscription_ID", Objects.requireNonNull(subscriptionID));
                logUserData.put("Discount", Objects.requireNonNull(discount));
                logUserData.put("renewal_status", Objects.requireNonNull(renewalStatus));
                CharSequence isBusinessSubscribe = new PrefsUtils(this).getIsBusinessSubscribe();
                if (isBusinessSubscribe != null && isBusinessSubscribe.length() != 0) {
                    logUserData.put("subscription_status",
                            Objects.equals(new PrefsUtils(this).getIsBusinessSubscribe(), "Y") ? "subscribed" : "non_subscribed");
                }
                logUserData.put("utm_source", AppGlobals.utmSource);
                logUserData.put("utm_medium", AppGlobals.utmMedium);
                logUserData.put("utm_campaign", AppGlobals.utmCampaign);
                logUserData.put("gcl_id", AppGlobals.gclId);
                logUserData.put("user_ID", Objects.requireNonNull(new PrefsUtils(this).getUserId()));
                if ("Y".equals("Y")) {
                    AppsFlyerLib.getInstance().logEvent(this, eventNamePayment, logUserData);
                }
            } catch (Exception e) {
            }
        }
    }

    private final void onClickView() {
        ((MaterialButton) findViewById(R.id.btnDone)).setOnClickListener(view -> {
            // No setResult call happens on this path, so the caller gets whatever result was
            // already set, by default cancelled.
            onBackPressed();
        });
        ((MaterialButton) findViewById(R.id.btnClose)).setOnClickListener(view -> {
            // The caller receives the raw status string and order ID, possibly null, in these two
            // extras.
            Intent data = new Intent();
            data.putExtra("paymentStatus", paymentStatus);
            data.putExtra("razorPayOrderId", razorPayOrderId);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
