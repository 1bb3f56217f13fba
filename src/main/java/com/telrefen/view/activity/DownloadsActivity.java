/*
 * Hosts the downloads screen: a three-page ViewPager with tabs, where each page is a
 * DailyDownloads fragment given its category through a "type" argument. initViews sets the
 * adapter, jumps to the page named by the intent's "type" extra, and links the TabLayout to the
 * pager. It then registers a listener that logs an analytics event for each tab selection. The
 * category order daily, festival, custom is repeated in the extra switch, in the adapter's getItem
 * and getPageTitle, and in the tab listener, so these positions must change together.
 */
package com.telrefen.view.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telrefen.common.AnalyticsHelper;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.frag.DailyDownloads;
import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.FragmentStatePagerAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadsActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        initViews();
        onClickViews();
    }

    private void initViews() {
        new AnalyticsHelper().trackScreen(this, "Downloads");
        // Only "daily", "festival" and "custom" pick a page; a null or any other value leaves the
        // pager on its first page.
        String type = getIntent().getStringExtra("type");
        ViewPager vpDownloads = (ViewPager) findViewById(R.id.vpDownloads);
        if (vpDownloads != null) {
            // The adapter is set before the page switch below so that the pager has pages to
            // select.
            vpDownloads.setAdapter(new PackageVPFragAdapter(getSupportFragmentManager(), this));
        }
        if (type != null) {
            switch (type) {
                case "daily":
                    if (vpDownloads != null) {
                        vpDownloads.setCurrentItem(0);
                    }
                    break;
                case "festival":
                    if (vpDownloads != null) {
                        vpDownloads.setCurrentItem(1);
                    }
                    break;
                case "custom":
                    if (vpDownloads != null) {
                        vpDownloads.setCurrentItem(2);
                    }
                    break;
            }
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        if (tabLayout != null) {
            // setupWithViewPager builds one tab per adapter page, titled by getPageTitle, and
            // keeps tab selection and page selection in step.
            tabLayout.setupWithViewPager(vpDownloads);
        }

        if (tabLayout != null) {
            // The listener is registered after the pager setup and the initial page choice, so
            // opening the screen logs no event; only later tab selections do.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(@Nullable TabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(@Nullable TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(@Nullable TabLayout.Tab tab) {
                    if (tab == null) {
                        return;
                    }
                    // Positions map to capitalised names for analytics; for example, selecting tab
                    // 1 logs download_type "Festival" and sets the user property
                    // download_Festival_share.
                    switch (tab.getPosition()) {
                        case 0:
                            downloadTypeEvent("Daily");
                            break;
                        case 1:
                            downloadTypeEvent("Festival");
                            break;
                        case 2:
                            downloadTypeEvent("Custom");
                            break;
                    }
                }
            });
        }
    }

    /**
     * Builds a bundle with the type, the subscription status, a fixed category string and the
     * stored user ID, and logs it as "download_type_slide". It then sets the user property
     * "download_<type>_share" to "N".
     */
    public final void downloadTypeEvent(@NotNull String type) {
        Bundle bundle = new Bundle();
        bundle.putString("download_type", type);
        CharSequence isBusinessSubscribe = new PrefsUtils(this).getIsBusinessSubscribe();
        // subscription_status is added only when the stored flag is non-empty: "Y" gives
        // subscribed and any other value gives non_subscribed, while null or empty leaves the key
        // out.
        if (isBusinessSubscribe != null && isBusinessSubscribe.length() != 0) {
            if ("Y".equals(new PrefsUtils(this).getIsBusinessSubscribe())) {
                bundle.putString("subscription_status", "subscribed");
            } else {
                bundle.putString("subscription_status", "non_subscribed");
            }
        }
        bundle.putString("Cat1_Cat2_val_element", "Functional Value_Performance_Product Quality");
        bundle.putString("user_ID", new PrefsUtils(this).getUserId());
        new AnalyticsHelper().logEvent(this, "download_type_slide", bundle);
        new AnalyticsHelper().setUserProperty(this, "download_" + type + "_share", "N");
    }

    private void onClickViews() {
        findViewById(R.id.imgBack).setOnClickListener(view -> {
            onBackPressed();
        });
    }

    public static final class PackageVPFragAdapter extends FragmentStatePagerAdapter {
        @NotNull
        private final Context context;

        public PackageVPFragAdapter(
                @NotNull FragmentManager fragmentManager,
                @NotNull Context context
        ) {
            // The second argument is the behavior flag of the FragmentStatePagerAdapter
            // constructor.
            super(fragmentManager, 1);
            this.context = context;
        }

        @NotNull
        public final Context getContext() {
            return context;
        }

        @Override
        public int getCount() {
            // Fixed at three pages, matching the positions handled in getItem and getPageTitle.
            return 3;
        }

        @Override
        @NotNull
        public Fragment getItem(int position) {
            // Each call creates a new DailyDownloads with its category in the "type" argument; a
            // position outside 0 to 2 gets an empty bundle.
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    bundle.putString("type", "daily");
                    break;

                case 1:
                    bundle.putString("type", "festival");
                    break;

                case 2:
                    bundle.putString("type", "custom");
                    break;
            }
            Fragment fragment = new DailyDownloads();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return context.getResources().getString(R.string.daily);
                case 1:
                    return context.getResources().getString(R.string.festival);
                case 2:
                    return context.getResources().getString(R.string.custom);
                default:
                    // Positions outside 0 to 2 fall back to the daily title.
                    return context.getResources().getString(R.string.daily);
            }
        }

    }
}
