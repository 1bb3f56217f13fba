/*
 * Shows a paged list of the user's referrals and lets the user share a referral link. onCreate
 * sets the layout, then initView reads the link and URL prefix from the launching intent. initView
 * also observes the first page from ReferEarnViewModel and wires a RecyclerView whose endless
 * scroll listener requests later pages. The response observer and the scroll listener share
 * pageNo, totalPage, isLoading and isLastPage. Sharing first builds a short Firebase dynamic link
 * and opens the share sheet only once that succeeds.
 */
package com.telrefen.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.EndlessScrollListener;

import com.telrefen.R;
import com.telrefen.view.adapter.ReferralAdapter;
import com.telrefen.view.model.ReferralDataModel;
import com.telrefen.view.viewmodel.ReferEarnViewModel;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.dynamiclinks.ktx.FirebaseDynamicLinksKt;
import com.google.firebase.ktx.Firebase;
import com.google.gson.Gson;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Screen listing the user's referrals, from which a referral link can be shared.
 */

public final class ReferralActivity extends AppCompatActivity {
    @NotNull
    private ReferEarnViewModel referEarnViewModel = new ReferEarnViewModel();
    @Nullable
    private ReferralAdapter referralAdapter;
    /**
     * isLoading is set when a further page is requested and cleared when any response arrives; the
     * scroll listener reads both flags before calling loadMoreItems.
     */
    private boolean isLoading;
    private boolean isLastPage;
    /**
     * pageNo is the last page requested and starts at 1; totalPage stays 0 until a response
     * reports it.
     */
    int pageNo = 1, totalPage;
    @Nullable
    private String referralLink = "", urlPrefix = "";

    
    private final void initView() {
        // Either extra may be absent, which leaves the field null; the share click then stops in
        // requireNonNull instead of building a link.
        referralLink = getIntent().getStringExtra("referralLink");
        urlPrefix= getIntent().getStringExtra("urlPrefix");
        ViewModel viewModel = new ViewModelProvider(this).get(ReferEarnViewModel.class);
        referEarnViewModel = (ReferEarnViewModel) viewModel;
        // The observer hides the spinner and load-more row, shows the content and clears isLoading
        // before parsing, so these reset even when the response is null.
        referEarnViewModel.getReferral(this, String.valueOf(pageNo)).observe(this, jsonObject -> {
            findViewById(R.id.pbReferrals).setVisibility(View.GONE);
            findViewById(R.id.linMain).setVisibility(View.VISIBLE);
            findViewById(R.id.linLoadMore).setVisibility(View.GONE);
            isLoading = false;
            if (jsonObject != null) {
                Gson gson = new Gson();
                ReferralDataModel data = gson.fromJson(jsonObject.toString(), ReferralDataModel.class);
                ((AppCompatTextView) findViewById(R.id.txtReferrals)).setText(data.getTotal_referral());
                // The empty view appears only for a list that is present and empty; a missing list
                // leaves it hidden.
                if (data.getPending_referral_data() != null && data.getPending_referral_data().size() == 0) {
                    findViewById(R.id.linEmptyReferral).setVisibility(View.VISIBLE);
                }
                // A missing total keeps the previous value, while a non-numeric one makes parseInt
                // throw NumberFormatException.
                totalPage = (data.getTotal_page() != null) ? Integer.parseInt(data.getTotal_page()) : totalPage;
                // The adapter is created below this registration, so the null check covers a
                // response delivered before it exists.
                if (referralAdapter != null) {
                    referralAdapter.addData(data.getPending_referral_data(), pageNo);
                }
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        ((RecyclerView) findViewById(R.id.rvReferral)).setLayoutManager(mLayoutManager);
        referralAdapter = new ReferralAdapter(this);
        ((RecyclerView) findViewById(R.id.rvReferral)).setAdapter(referralAdapter);
        ((RecyclerView) findViewById(R.id.rvReferral)).setHasFixedSize(true);
        ((RecyclerView) findViewById(R.id.rvReferral)).addOnScrollListener(new EndlessScrollListener(mLayoutManager) {
            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public void loadMoreItems() {
                findViewById(R.id.linLoadMore).setVisibility(View.VISIBLE);
                isLoading = true;
                // pageNo is incremented before the check: with totalPage 3, page 1 becomes 2 and
                // is requested. Page 3 becomes 4, which is past the end, so isLastPage is set and
                // no request is made.
                pageNo++;
                if (pageNo <= totalPage) {
                    isLastPage = false;
                    referEarnViewModel.getReferral(ReferralActivity.this, String.valueOf(pageNo));
                } else {
                    isLastPage = true;
                }
            }
        });
    }

    private final void inviteClient(String s) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey guys. I am using PromoSnap for my business marketing on digital platforms. It's a fantastic innovative app that provides my brand with tailored marketing images. I highly recommend using it." + '\n' + s);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Invite Client"));
    }

    private final void onClickView() {
        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
        // requireNonNull throws NullPointerException if either intent extra was missing, so
        // nothing is sent to Firebase in that case.
        findViewById(R.id.relReferFriend).setOnClickListener(v -> registerLinkToFireBase(Objects.requireNonNull(referralLink), Objects.requireNonNull(urlPrefix)));
    }

    
    private final void registerLinkToFireBase(String referralLink, String urlPrefix) {
        // The short link is requested with the SHORT suffix, and the share sheet opens only from
        // the success listener, so a failed request shows nothing.
        FirebaseDynamicLinksKt.shortLinkAsync(FirebaseDynamicLinksKt.getDynamicLinks(Firebase.INSTANCE), ShortDynamicLink.Suffix.SHORT,
                new ReferralActivity$registerLinkToFireBase$1(referralLink, urlPrefix))
                .addOnSuccessListener(shortDynamicLink -> inviteClient(String.valueOf(((ShortDynamicLink) shortDynamicLink).getShortLink())));
    }

    public ReferralActivity() {
    }

    @NotNull
    public final ReferEarnViewModel getReferEarnViewModel() {
        return this.referEarnViewModel;
    }

    public final void setReferEarnViewModel(@NotNull ReferEarnViewModel referEarnViewModel) {
        this.referEarnViewModel = referEarnViewModel;
    }

    @Nullable
    public final ReferralAdapter getReferralAdapter() {
        return this.referralAdapter;
    }

    public final void setReferralAdapter(@Nullable ReferralAdapter referralAdapter) {
        this.referralAdapter = referralAdapter;
    }

    public final boolean isLoading() {
        return this.isLoading;
    }

    public final void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public final boolean isLastPage() {
        return this.isLastPage;
    }

    public final void setLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    @Nullable
    public final String getReferralLink() {
        return this.referralLink;
    }

    public final void setReferralLink(@Nullable String referralLink) {
        this.referralLink = referralLink;
    }

    @Nullable
    public final String getUrlPrefix() {
        return this.urlPrefix;
    }

    public final void setUrlPrefix(@Nullable String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initView and onClickView, since both look up views by id.
        setContentView(R.layout.activity_referral);
        initView();
        onClickView();
    }
}
