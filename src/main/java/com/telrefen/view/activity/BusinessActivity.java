/*
 * Shows the user's businesses and gates adding a new one. Every onResume calls initView, which
 * asks HomeViewModel for the business list and observes the result. The observer parses the
 * response with Gson into BusinessDataModel, fills the RecyclerView and stores the GST
 * verification flag in PrefsUtils. It also sets the add-permission flag and the pending member
 * request count that the add button and the request badge depend on. Click listeners are attached
 * once in onCreate but read isAllowedBusinessAdd only when clicked, so they always see the latest
 * response. onActivityResult calls getBusinessList again after a successful add (request 888) or a
 * payment reporting "Success" (request 999).
 */
package com.telrefen.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;
import com.telrefen.common.AnalyticsHelper;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.adapter.MyBusinessAdapter;
import com.telrefen.view.model.BusinessDataModel;
import com.telrefen.view.viewmodel.HomeViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessActivity extends AppCompatActivity {
    /**
     * Starts as a plain instance, but initView replaces it with the ViewModelProvider-scoped
     * instance before the list is requested.
     */
    private HomeViewModel homeViewModel = new HomeViewModel();
    /**
     * Only the exact value "Y" lets the add button open BusinessTypeActivity; the "N" default
     * means clicks before the first response show the limit dialog.
     */
    private String isAllowedBusinessAdd = "N";
    /**
     * Kept as the raw string from the response and parsed with Integer.parseInt in the observer,
     * so it must hold digits whenever it is non-empty.
     */
    private String pendingMemberRequestCount = "0";
    /**
     * Stays "" unless the launching intent carries a "previousScreen" extra; addMemberEvent sends
     * it as the analytics previous screen name.
     */
    private String previousScreen = "";
    private PrefsUtils prefsUtils;

    /**
     * Runs on every onResume, so the screen-name event, the extras read and the list request
     * repeat each time the activity returns to the foreground.
     */
    private void initView() {

        new AnalyticsHelper().setScreenName(this, "My Businesses");
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("previousScreen") != null) {
            String screen = getIntent() == null || getIntent().getExtras() == null ? null : getIntent().getExtras().getString("previousScreen");
            Intrinsics.checkNotNull(screen);
            previousScreen = screen;
        }

        this.prefsUtils = new PrefsUtils(this);
        // ViewModelProvider returns the same HomeViewModel for this activity on later resumes and
        // configuration changes, instead of creating a new one each time.
        homeViewModel = new ViewModelProvider(BusinessActivity.this).get(HomeViewModel.class);

        // Each emission hides the progress bar and shows the add button, even when the response is
        // null; list, flags and badge are updated only for a non-null response.
        homeViewModel.getBusinessList(BusinessActivity.this).observe(BusinessActivity.this, response -> {

            ProgressBar pbBusinessList = findViewById(R.id.pbBusinessList);
            if (pbBusinessList != null) {
                pbBusinessList.setVisibility(View.GONE);
            }


            MaterialButton btnAddBusiness = findViewById(R.id.btnAddBusiness);


            if (btnAddBusiness != null) {
                btnAddBusiness.setVisibility(View.VISIBLE);
            }
            if (response != null) {
                Gson gson = new Gson();
                // Turns the response into its string form and parses that JSON into
                // BusinessDataModel.
                BusinessDataModel businessDataModel = gson.fromJson(response.toString(), BusinessDataModel.class);
                isAllowedBusinessAdd = businessDataModel.is_allowed_business_add();
                pendingMemberRequestCount = businessDataModel.getPending_member_request_count();

                // prefsUtils was assigned earlier in initView, so this write happens whenever a
                // response arrives.
                if (prefsUtils != null) {
                    prefsUtils.setIsGSTVerification(businessDataModel.is_gst_verification());
                }

                RecyclerView rvMyBusiness = findViewById(R.id.rvMyBusiness);
                if (rvMyBusiness != null) {
                    rvMyBusiness.setLayoutManager(new LinearLayoutManager(BusinessActivity.this, LinearLayoutManager.VERTICAL, false));
                }
                RecyclerView rvMyBusinessAdapter = findViewById(R.id.rvMyBusiness);
                if (rvMyBusinessAdapter != null) {
                    rvMyBusinessAdapter.setAdapter(new MyBusinessAdapter(BusinessActivity.this, businessDataModel.getBusiness_list(), businessDataModel.is_price_show()));
                }
                // True only for a non-empty count; a null count leaves this null, which
                // checkNotNull rejects with an exception.
                Boolean hasPendingCount = pendingMemberRequestCount != null ?
                        pendingMemberRequestCount.length() > 0 : null;
                Intrinsics.checkNotNull(hasPendingCount);
                if (hasPendingCount) {
                    // A non-numeric count makes parseInt throw NumberFormatException; for "3" this
                    // yields 3, the badge is shown and its text reads "3".
                    Integer pendingCount = pendingMemberRequestCount != null ?
                            Integer.parseInt(pendingMemberRequestCount) : null;
                    Intrinsics.checkNotNull(pendingCount);
                    if (pendingCount > 0) {
                        findViewById(R.id.relReqBase).setVisibility(View.VISIBLE);
                        AppCompatTextView txtReqCount = findViewById(R.id.txtReqCount);
                        txtReqCount.setText(BundleFactory.newStringBuilder("").append(pendingMemberRequestCount).toString());
                        // Returning here skips the hide below, which would otherwise undo the
                        // badge just shown.
                        return;
                    }
                }
                // Reached for an empty count or a parsed value of zero or less, for example "0".
                findViewById(R.id.relReqBase).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the analytics bundle for the add-team-members click, reading the user id from a fresh
     * PrefsUtils.
     */
    public void addMemberEvent() {
        Bundle bundle = BundleFactory.createBundle("screen_name", "My Businesses");
        bundle.putString("previous_screen_name", previousScreen);
        bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Organization");
        bundle.putString("user_ID", new PrefsUtils(this).getUserId());
        new AnalyticsHelper().logEvent(this, "add_team_members_click", bundle);
    }

    /**
     * Called once from onCreate; each listener reads activity state when clicked, not when it is
     * attached.
     */
    private void onClickView() {

        MaterialButton btnAddBusiness = findViewById(R.id.btnAddBusiness);
        if (btnAddBusiness != null) {
            btnAddBusiness.setOnClickListener(v -> {
                // A null or any value other than "Y" falls to the limit dialog.
                if (Intrinsics.areEqual(BusinessActivity.this.isAllowedBusinessAdd, "Y")) {
                    Intent intent = new Intent(BusinessActivity.this, BusinessTypeActivity.class);
                    intent.putExtra("from", "business");
                    // Request code 888 is matched in onActivityResult, where RESULT_OK triggers
                    // another list request.
                    startActivityForResult(intent, 888);
                } else {
                    // Business limit reached: show a cancelable message dialog
                    AlertDialog.Builder builder = new MaterialAlertDialogBuilder(BusinessActivity.this, R.style.AlertDialogTheme);
                    builder.setCancelable(true);
                    builder.setMessage("You reached maximum free business limit, Sorry, You cannot add more free business.");
                    builder.setPositiveButton("Got it", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            });
        }

        AppCompatImageView imgBack = findViewById(R.id.imgBack);
        if (imgBack != null) {
            imgBack.setOnClickListener(v -> {
                onBackPressed();
            });
        }

        AppCompatImageView imgMemberRequest = findViewById(R.id.imgMemberRequest);
        if (imgMemberRequest != null) {
            // Opens the member request screen without a result code, so returning from it goes
            // through onResume, which runs initView again.
            imgMemberRequest.setOnClickListener(v -> startActivity(new Intent(BusinessActivity.this, BusinessMemberRequestActivity.class)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        // initView is not called here; onResume, which follows onCreate, does the first load.
        onClickView();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case 999 has no break, but as the last case nothing follows it.
        switch (requestCode) {
            case 888:
                if (resultCode == Activity.RESULT_OK) {
                    homeViewModel.getBusinessList(this);
                }
                break;
            case 999:
                // A null data intent gives null, which never equals "Success", so nothing is
                // requested.
                if (Intrinsics.areEqual(data == null ? null : data.getStringExtra("paymentStatus"), "Success")) {
                    homeViewModel.getBusinessList(this);
                }
        }
    }

    @NotNull
    public final HomeViewModel getHomeViewModel() {
        return homeViewModel;
    }

    @Nullable
    public final String getPendingMemberRequestCount() {
        return pendingMemberRequestCount;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return prefsUtils;
    }

    @NotNull
    public final String getPreviousScreen() {
        return previousScreen;
    }

    @Nullable
    public final String isAllowedBusinessAdd() {
        return isAllowedBusinessAdd;
    }

    public final void setAllowedBusinessAdd(@Nullable String isAllowedBusinessAdd) {
        this.isAllowedBusinessAdd = isAllowedBusinessAdd;
    }

    public final void setHomeViewModel(@NotNull HomeViewModel homeViewModel) {
        this.homeViewModel = homeViewModel;
    }

    public final void setPendingMemberRequestCount(@Nullable String pendingMemberRequestCount) {
        this.pendingMemberRequestCount = pendingMemberRequestCount;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    public final void setPreviousScreen(@NotNull String previousScreen) {
        this.previousScreen = previousScreen;
    }

}
