/*
 * Lists the user's visiting cards, with a search box that filters them. getData shows a shimmer
 * placeholder, requests cards from BusinessCardViewModel with the notification track from the
 * launching intent, and parses the response into CardDataModel for a new BusinessCardAdapter.
 * Typing in the search field passes the text to that adapter's Filter. The add buttons, and an
 * empty card list, open AddBusinessCardActivity with request code 789. An OK result from it runs
 * getData again.
 */
package com.telrefen.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;
import com.telrefen.common.AnalyticsHelper;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.adapter.BusinessCardAdapter;
import com.telrefen.view.model.CardDataModel;
import com.telrefen.view.viewmodel.BusinessCardViewModel;
import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessCardActivity extends AppCompatActivity {
    /**
     * Null until the first response arrives; the text watcher checks it, so typing before then
     * filters nothing.
     */
    private BusinessCardAdapter businessCardAdapter;
    private BusinessCardViewModel businessCardViewModel = new BusinessCardViewModel();
    /**
     * Passed to getBusinessCardList; keeps "" unless the launching intent carries
     * "notification_track".
     */
    private String notificationTrack = "";

    private void initView() {

        new AnalyticsHelper().setScreenName(this, "Visiting card");

        // Read once, since initView runs only from onCreate.
        if (getIntent().getStringExtra("notification_track") != null) {
            notificationTrack = getIntent().getStringExtra("notification_track");
        }

        businessCardViewModel = new ViewModelProvider(BusinessCardActivity.this).get(BusinessCardViewModel.class);

        getData();

        AppCompatEditText etSearchBusinessCard = findViewById(R.id.etSearchBusinessCard);
        // Filtering runs on every text change, not only after editing finishes.
        etSearchBusinessCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                BusinessCardAdapter adapter = businessCardAdapter;
                if (adapter != null) {
                    Filter filter = adapter.getFilter();
                    if (filter != null) {
                        filter.filter(s);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onClickView() {

        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
        // This button logs the add-click event before opening the add screen; imgAdd opens the
        // same screen without logging.
        findViewById(R.id.btnAddCard).setOnClickListener(v -> {
            addEvent();
            Intent intent = new Intent(BusinessCardActivity.this, AddBusinessCardActivity.class);
            startActivityForResult(intent, 789);
        });
        findViewById(R.id.imgAdd).setOnClickListener(v -> {
            Intent intent = new Intent(BusinessCardActivity.this, AddBusinessCardActivity.class);
            startActivityForResult(intent, 789);
        });
    }

    public void addEvent() {
        Bundle bundle = BundleFactory.createBundle("screen_name", "Visiting card", "previous_screen_name", "Brand Kit Screen");
        bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Marketability");
        bundle.putString("user_ID", new PrefsUtils(this).getUserId());
        new AnalyticsHelper().logEvent(this, "visiting_card_add_click", bundle);
    }

    public void getData() {
        // Hides the list while loading; the observer shows it again only when at least one card is
        // returned.
        findViewById(R.id.shimmerViewContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.rvBusinessCard).setVisibility(View.GONE);
        // Throws if setNotificationTrack stored null before this call.
        Intrinsics.checkNotNull(notificationTrack);
        businessCardViewModel.getBusinessCardList(this, notificationTrack).observe(this, response -> {
            findViewById(R.id.shimmerViewContainer).setVisibility(View.GONE);
            if (response != null) {
                Gson gson = new Gson();
                CardDataModel cardDataModel = gson.fromJson(response.toString(), CardDataModel.class);
                if (cardDataModel.getBusiness_card_data().size() > 0) {
                    findViewById(R.id.rvBusinessCard).setVisibility(View.VISIBLE);
                    findViewById(R.id.linEmpty).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.linEmpty).setVisibility(View.VISIBLE);
                    findViewById(R.id.rvBusinessCard).setVisibility(View.GONE);
                    addEvent();
                    Intent intent = new Intent(BusinessCardActivity.this, AddBusinessCardActivity.class);
                    startActivityForResult(intent, 789);
                }
                ((RecyclerView) findViewById(R.id.rvBusinessCard)).setLayoutManager(new LinearLayoutManager(BusinessCardActivity.this));
                businessCardAdapter = new BusinessCardAdapter(BusinessCardActivity.this, cardDataModel.getBusiness_card_data());
                ((RecyclerView) findViewById(R.id.rvBusinessCard)).setAdapter(businessCardAdapter);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card);
        initView();
        onClickView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 789 reloads; cancelling leaves the current list and
        // adapter in place.
        if (requestCode == 789 && resultCode == Activity.RESULT_OK) {
            getData();
        }
    }

    @Nullable
    public final BusinessCardAdapter getBusinessCardAdapter() {
        return businessCardAdapter;
    }

    @NotNull
    public final BusinessCardViewModel getBusinessCardViewModel() {
        return businessCardViewModel;
    }

    @Nullable
    public final String getNotificationTrack() {
        return notificationTrack;
    }

    public final void setBusinessCardAdapter(@Nullable BusinessCardAdapter businessCardAdapter) {
        this.businessCardAdapter = businessCardAdapter;
    }

    public final void setBusinessCardViewModel(@NotNull BusinessCardViewModel businessCardViewModel) {
        this.businessCardViewModel = businessCardViewModel;
    }

    public final void setNotificationTrack(@Nullable String notificationTrack) {
        this.notificationTrack = notificationTrack;
    }

}
