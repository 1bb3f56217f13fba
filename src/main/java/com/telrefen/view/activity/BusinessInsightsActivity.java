/*
 * Shows a business's usage insights. On creation the screen logs analytics events, shows a loading
 * spinner, and asks BusinessInsightsViewModel for data keyed by the stored business id and an
 * optional notification tracking value from the launching intent. When the observed response
 * arrives, showBusinessInsights swaps the spinner for the content, fills four download counts and
 * status labels, sets a YES/NO e-profile label and recolors four circular rings by status. The
 * back icon closes the screen and the e-profile row opens WebProfileActivity; initViews must run
 * after setContentView, and the observer it registers is the only path that fills the views.
 */
package com.telrefen.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.telrefen.common.AnalyticsHelper;
import com.google.gson.JsonObject;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.viewmodel.BusinessInsightsViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class BusinessInsightsActivity extends AppCompatActivity {
    @Nullable
    private PrefsUtils prefsUtils;
    /**
     * Starts as a plain instance so the field is never null, but initViews replaces it with the
     * activity-scoped instance from ViewModelProvider, which survives configuration changes; the
     * starting instance is not used for loading.
     */
    @NotNull
    private BusinessInsightsViewModel businessInsightsViewModel = new BusinessInsightsViewModel();
    /**
     * Defaults to an empty string so the requireNonNull check in initViews passes when the
     * launching intent carries no "notification_track" extra.
     */
    @Nullable
    private String notificationTrack = "";

    /**
     * Runs once from onCreate after the layout is set, because every findViewById here needs the
     * inflated views. It records analytics, shows the spinner, then registers the observer that
     * renders the response.
     */
    private final void initViews() {
        new AnalyticsHelper().trackScreen(this, "Business Insights");
        this.prefsUtils = new PrefsUtils(this);
        // Only a non-null extra replaces the default, so a missing extra leaves the empty string
        // and the request is still made.
        if (getIntent().getStringExtra("notification_track") != null) {
            this.notificationTrack = getIntent().getStringExtra("notification_track");
        }
        if ("Y".equals("Y")) {
            // Sends a "Business_Insights" event with a fixed category, action, label and value of
            // 1, tagged with the user id from a second PrefsUtils instance.
            FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
            instance.setUserId(new PrefsUtils(this).getUserId());
            Bundle bundle = new Bundle();
            bundle.putString("eventCategory", "androidApp");
            bundle.putString("eventAction", "private");
            bundle.putString("eventLabel", "Business_Insights");
            bundle.putInt("eventValue", 1);
            instance.logEvent("Business_Insights", bundle);
        }
        // Spinner visible and content hidden until the first response; showBusinessInsights
        // reverses both.
        findViewById(R.id.pbBusinessInsights).setVisibility(View.VISIBLE);
        findViewById(R.id.nsMain).setVisibility(View.GONE);
        ViewModel viewModel = new ViewModelProvider(this).get(BusinessInsightsViewModel.class);
        BusinessInsightsViewModel insightsViewModel = (BusinessInsightsViewModel) viewModel;
        this.businessInsightsViewModel = insightsViewModel;
        PrefsUtils currentPrefsUtils = this.prefsUtils;
        String businessId = null;
        if (currentPrefsUtils != null) {
            businessId = currentPrefsUtils.getBusinessId();
        }
        // prefsUtils was assigned above, so this throws a NullPointerException only if no business
        // id is stored, which ends onCreate with a crash rather than a request with no id.
        Objects.requireNonNull(businessId);
        String track = this.notificationTrack;
        Objects.requireNonNull(track);
        // The activity is the lifecycle owner, and each emitted JsonObject is passed to
        // showBusinessInsights, so a later emission redraws the same views.
        insightsViewModel.getBusinessInsightsData(this, businessId, track)
                .observe(this, apiResponse -> showBusinessInsights(this, apiResponse));
    }

    /**
     * Static and given the activity explicitly, so it can serve as the observer body. It hides the
     * spinner and shows the content even when the response is null, in which case the views keep
     * their layout defaults.
     */
    private static void showBusinessInsights(BusinessInsightsActivity businessInsightsActivity, JsonObject apiResponse) {
        try {
            businessInsightsActivity.findViewById(R.id.pbBusinessInsights).setVisibility(View.GONE);
            businessInsightsActivity.findViewById(R.id.nsMain).setVisibility(View.VISIBLE);
            if (apiResponse != null) {
                // Gson's JsonObject is converted to org.json by serialising it to text and parsing
                // it again; the parse can throw the checked JSONException that the catch below
                // rethrows.
                JSONObject jsonObject = new JSONObject(apiResponse.toString());
                // optString returns an empty string for missing keys, so an absent count shows as
                // " Media", while "12" shows as "12 Media".
                String myBusinessDownload = jsonObject.optString("my_business_download");
                String myBusinessStatus = jsonObject.optString("my_business_status");
                String dailyDownload = jsonObject.optString("daily_download");
                String dailyStatus = jsonObject.optString("daily_status");
                String eProfile = jsonObject.optString("e_profile");
                String customDownload = jsonObject.optString("custom_download");
                String customStatus = jsonObject.optString("custom_status");
                String festivalDownload = jsonObject.optString("festival_download");
                String festivalStatus = jsonObject.optString("festival_status");
                ((AppCompatTextView) businessInsightsActivity.findViewById(R.id.txtMyBusinessImage)).setText(myBusinessDownload + " Media");
                ((AppCompatTextView) businessInsightsActivity.findViewById(R.id.txtDailyCatImage)).setText(dailyDownload + " Media");
                ((AppCompatTextView) businessInsightsActivity.findViewById(R.id.txtFestivalImage)).setText(festivalDownload + " Media");
                ((AppCompatTextView) businessInsightsActivity.findViewById(R.id.txtCustomImages)).setText(customDownload + " Media");
                ((AppCompatTextView) businessInsightsActivity.findViewById(R.id.txtMyBusinessStatus)).setText(myBusinessStatus);
                ((AppCompatTextView) businessInsightsActivity.findViewById(R.id.txtDailyCategoryStatus)).setText(dailyStatus);
                ((AppCompatTextView) businessInsightsActivity.findViewById(R.id.txtFestivalImageStatus)).setText(festivalStatus);
                ((AppCompatTextView) businessInsightsActivity.findViewById(R.id.txtCustomImageStatus)).setText(customStatus);
                // Only the exact value "Y" shows YES; "y", an empty string or a missing key all
                // show NO.
                if ("Y".equals(eProfile)) {
                    ((AppCompatTextView) businessInsightsActivity.findViewById(R.id.btneProfile)).setText("YES");
                } else {
                    ((AppCompatTextView) businessInsightsActivity.findViewById(R.id.btneProfile)).setText("NO");
                }
                if (myBusinessStatus != null) {
                    // Each status word picks a ring colour: "good" green, "low" the second yellow,
                    // "medium" yellow, "high" orange and "very high" red. For example "very high"
                    // gives circular_progress_red.
                    switch (myBusinessStatus) {
                        case "good":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbMyBusiness)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_green));
                            break;
                        case "low":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbMyBusiness)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_yellow_two));
                            break;
                        case "high":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbMyBusiness)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_orange));
                            break;
                        case "medium":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbMyBusiness)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_yellow));
                            break;
                        case "very high":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbMyBusiness)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_red));
                            break;
                        // Any other word, including an empty string, leaves the drawable the
                        // layout already set.
                        default:
                            break;
                    }
                }
                if (dailyStatus != null) {
                    // Same status-to-colour mapping as above, applied to the daily category ring.
                    switch (dailyStatus) {
                        case "good":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbDailyCategory)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_green));
                            break;
                        case "low":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbDailyCategory)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_yellow_two));
                            break;
                        case "high":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbDailyCategory)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_orange));
                            break;
                        case "medium":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbDailyCategory)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_yellow));
                            break;
                        case "very high":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbDailyCategory)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_red));
                            break;
                        default:
                            break;
                    }
                }
                if (customStatus != null) {
                    // Same mapping, applied to the custom image ring from custom_status.
                    switch (customStatus) {
                        case "good":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbCustomImage)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_green));
                            break;
                        case "low":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbCustomImage)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_yellow_two));
                            break;
                        case "high":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbCustomImage)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_orange));
                            break;
                        case "medium":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbCustomImage)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_yellow));
                            break;
                        case "very high":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbCustomImage)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_red));
                            break;
                        default:
                            break;
                    }
                }
                if (festivalStatus != null) {
                    // Same mapping, applied to the festival image ring from festival_status.
                    switch (festivalStatus) {
                        case "good":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbFestivalImage)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_green));
                            break;
                        case "low":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbFestivalImage)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_yellow_two));
                            break;
                        case "high":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbFestivalImage)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_orange));
                            break;
                        case "medium":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbFestivalImage)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_yellow));
                            break;
                        case "very high":
                            ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbFestivalImage)).setProgressDrawable(ContextCompat.getDrawable(businessInsightsActivity, R.drawable.circular_progress_red));
                            break;
                        default:
                            break;
                    }
                }
                ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbMyBusiness)).setProgress(100);
                ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbDailyCategory)).setProgress(100);
                ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbFestivalImage)).setProgress(100);
                ((ProgressBar) businessInsightsActivity.findViewById(R.id.pbCustomImage)).setProgress(100);
            }
        } catch (Throwable thrown) {
            // Catching Throwable lets the checked JSONException leave this method without a throws
            // clause; the throw keyword tells the compiler that the path ends here, because
            // sneakyThrow never actually returns.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Both listeners pass the activity to static handlers, so the handlers need no captured outer
     * state.
     */
    private final void onClickViews() {
        findViewById(R.id.imgBack).setOnClickListener(view -> onBackClick(this, view));
        findViewById(R.id.linEProfile).setOnClickListener(view -> onEProfileClick(this, view));
    }

    /**
     * Delegates to the standard back handling, which finishes this activity unless the back stack
     * says otherwise.
     */
    private static void onBackClick(BusinessInsightsActivity businessInsightsActivity, View view) {
        businessInsightsActivity.onBackPressed();
    }

    /**
     * The "previousScreen" extra tells WebProfileActivity which screen launched it.
     */
    private static void onEProfileClick(BusinessInsightsActivity businessInsightsActivity, View view) {
        Intent intent = new Intent(businessInsightsActivity, WebProfileActivity.class);
        intent.putExtra("previousScreen", "Business Insights");
        businessInsightsActivity.startActivity(intent);
    }

    @NotNull
    public final BusinessInsightsViewModel getBusinessInsightsViewModel() {
        return this.businessInsightsViewModel;
    }

    @Nullable
    public final String getNotificationTrack() {
        return this.notificationTrack;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return this.prefsUtils;
    }

    /**
     * setContentView must come before initViews and onClickViews, because both call findViewById
     * and would get null on an uninflated screen.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_business_insights);
        initViews();
        onClickViews();
    }

    /**
     * Replacing the view model after onCreate does not move the observer registered in initViews,
     * which stays on the instance it was created with.
     */
    public final void setBusinessInsightsViewModel(@NotNull BusinessInsightsViewModel businessInsightsViewModel) {
        this.businessInsightsViewModel = businessInsightsViewModel;
    }

    /**
     * Read only once, inside initViews, so a change after onCreate has no effect on the request
     * already made.
     */
    public final void setNotificationTrack(@Nullable String notificationTrack) {
        this.notificationTrack = notificationTrack;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    // Rethrows any exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased at runtime, so no ClassCastException occurs and
        // the original throwable propagates unchanged to the caller.
        throw (T) thrown;
    }
}
