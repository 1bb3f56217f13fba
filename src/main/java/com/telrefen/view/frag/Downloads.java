/*
 * Shows a three-page downloads screen whose pages are all DailyDownloads fragments, told apart by
 * a "type" argument of daily, festival or custom. When the view is created, initView logs a screen
 * view and attaches PackageVPFragAdapter to the pager. It then opens the page named by this
 * fragment's own "type" argument, links the tab strip to the pager and listens for tab selections.
 * Each later selection becomes an analytics event and a per-type property through
 * downloadTypeEvent. The strings and positions 0, 1 and 2 must stay in step across the argument
 * switch, the listener, getItem and getPageTitle.
 */
package com.telrefen.view.frag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telrefen.common.BundleFactory;
import com.telrefen.common.AnalyticsHelper;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.viewmodel.DownloadsViewModel;
import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.FragmentStatePagerAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
 * Class responsible for downloads listing
 * Class used to handle {@code R.layout.frag_downloads} fragment
 * */
public final class Downloads extends Fragment {
    /**
     * Created eagerly so getDownloadsViewModel never returns null before setDownloadsViewModel
     * replaces it.
     */
    @NotNull
    private DownloadsViewModel downloadsViewModel = new DownloadsViewModel();

    public Downloads() {
    }

    /**
     * Runs from onViewCreated, so getView() is already the inflated layout here; the repeated null
     * checks only matter if this is ever called without a view.
     */
    private final void initView() {
        (new AnalyticsHelper()).logScreenView(requireActivity(), "Downloads");
        Bundle it = this.getArguments();
        String type = null;

        // Copies the "type" argument only when both the arguments bundle and the value exist;
        // otherwise type stays null, no page is preselected and the pager stays on page 0.
        readType:
        {
            String value;
            if (it != null) {
                value = it.getString("type");
                if (value != null) {
                    type = value;
                    break readType;
                }
            }

        }

        ViewPager vpDownloads = this.getView() != null ? (ViewPager) this.getView().findViewById(R.id.vpDownloads) : null;
        if (vpDownloads != null) {
            // The child fragment manager keeps the page fragments nested in this fragment's
            // lifecycle, and requireActivity supplies the context the adapter uses for tab titles.
            vpDownloads.setAdapter(new Downloads.PackageVPFragAdapter(getChildFragmentManager(), requireActivity()));
        }

        if (type != null) {
            selectTab:
            {
                ViewPager pager;
                // Dispatches on the string's hash, then each case confirms with equals, so only
                // the exact strings "daily", "festival" and "custom" move the pager. Any other
                // value, such as "weekly", leaves the current page alone. Positions match getItem:
                // daily 0, festival 1, custom 2.
                switch (type.hashCode()) {
                    case -1349088399:
                        if (!type.equals("custom")) {
                            break selectTab;
                        }

                        pager = this.getView() != null ? (ViewPager) this.getView().findViewById(R.id.vpDownloads) : null;
                        if (pager != null) {
                            pager.setCurrentItem(2);
                        }
                        break;
                    case 95346201:
                        if (!type.equals("daily")) {
                            break selectTab;
                        }

                        pager = this.getView() != null ? (ViewPager) this.getView().findViewById(R.id.vpDownloads) : null;
                        if (pager != null) {
                            pager.setCurrentItem(0);
                        }
                        break;
                    case 224311672:
                        if (!type.equals("festival")) {
                            break selectTab;
                        }

                        pager = this.getView() != null ? (ViewPager) this.getView().findViewById(R.id.vpDownloads) : null;
                        if (pager != null) {
                            pager.setCurrentItem(1);
                        }
                }
            }
        }

        // Runs after setCurrentItem, so the tabs are built from the adapter titles with the
        // preselected page already chosen as the selected tab.
        if (this.getView() != null) {
            TabLayout tabLayout = (TabLayout) this.getView().findViewById(R.id.tabLayout);
            if (tabLayout != null) {
                tabLayout.setupWithViewPager(this.getView() != null ? (ViewPager) this.getView().findViewById(R.id.vpDownloads) : null);
            }
        }

        // The listener is attached only after the tabs are set up, so the initial tab selection is
        // not reported; only selections made after this point, by tapping or swiping, produce an
        // event.
        if (this.getView() != null) {
            TabLayout tabLayout = (TabLayout) this.getView().findViewById(R.id.tabLayout);
            if (tabLayout != null) {

                /*
                Anonymous listener that reports the selected download type
                * */
                TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabReselected(@Nullable TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabUnselected(@Nullable TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabSelected(@Nullable TabLayout.Tab tab) {
                        // position of the selected tab
                        Integer pos = tab != null ? tab.getPosition() : null;
                        // Positions 0 and 1 take the else branch and position 2 logs "Custom". A
                        // null tab or any other position logs nothing. For example, position 1
                        // fails the Daily check and reports "Festival".
                        if ((pos == null || pos != 0) && (pos == null || pos != 1)) {
                            byte customPosition = 2;
                            if (pos != null && pos == customPosition) {
                                downloadTypeEvent("Custom");
                            }
                        } else {
                            if (pos != null) {
                                if (pos == 0) {
                                    downloadTypeEvent("Daily");
                                    return;
                                }
                            }
                            if (pos != null) {
                                if (pos == 1) {
                                    downloadTypeEvent("Festival");
                                }
                            }
                        }
                    }
                };
                // register the listener only once
                tabLayout.addOnTabSelectedListener(listener);
            }
        }

    }

    /**
     * For a label such as "Daily", logs the "download_type_slide" event and then sets the property
     * "download_Daily_share" to "N".
     */
    public final void downloadTypeEvent(@NotNull String type) {
        Bundle params = new Bundle();
        params.putString("download_type", type);
        CharSequence isBusinessSubscribe = (new PrefsUtils(requireActivity())).getIsBusinessSubscribe();
        // The subscription_status key is added only when the stored flag is non-empty. "Y" gives
        // "subscribed" and any other non-empty value gives "non_subscribed"; a null or empty flag
        // leaves the key out.
        if (isBusinessSubscribe != null && isBusinessSubscribe.length() != 0) {
            params.putString("subscription_status", "Y".equals((new PrefsUtils(requireActivity())).getIsBusinessSubscribe()) ? "subscribed" : "non_subscribed");
        }

        // The category value is fixed. The user id is then added under "user_ID", and the event is
        // logged through the object that BundleFactory.addUserId returns.
        params.putString("Cat1_Cat2_val_element", "Functional Value_Performance_Product Quality");
        (BundleFactory.addUserId(new PrefsUtils(requireActivity()), params, "user_ID")).logEvent(requireActivity(), "download_type_slide", params);
        (new AnalyticsHelper()).setProperty(this.requireActivity(), "download_" + type + "_share", "N");
    }

    @NotNull
    public final DownloadsViewModel getDownloadsViewModel() {
        return this.downloadsViewModel;
    }

    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_downloads, container, false);
    }

    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after super and run here rather than in onCreateView, because initView finds
        // views through getView(), which is set only once onCreateView has returned.
        this.initView();
    }

    public final void setDownloadsViewModel(@NotNull DownloadsViewModel downloadsViewModel) {
        this.downloadsViewModel = downloadsViewModel;
    }

    /**
     * Adapter class used by ViewPager to provide fragments
     *
     * @see FragmentStatePagerAdapter
     */
    public static final class PackageVPFragAdapter extends FragmentStatePagerAdapter {
        @NotNull
        private final Context context;

        public PackageVPFragAdapter(@NotNull FragmentManager fm, @NotNull Context context) {
            // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is
            // resumed. As a state adapter, it may destroy off-screen pages and recreate them
            // through getItem.
            super(fm, 1);
            this.context = context;
        }

        @NotNull
        public final Context getContext() {
            return this.context;
        }

        @NotNull
        public Fragment getItem(int position) {
            // Each call builds a new DailyDownloads, and only the "type" argument sets the pages
            // apart. Since getCount returns 3, only positions 0 to 2 are requested.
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
            }

            Fragment fragment = new DailyDownloads();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        public CharSequence getPageTitle(int position) {
            CharSequence switchResult;
            // Titles follow the same order as getItem; any position outside 0 to 2 falls back to
            // the daily title.
            switch (position) {
                case 0:
                    switchResult = (CharSequence) this.context.getResources().getString(R.string.daily);
                    break;
                case 1:
                    switchResult = (CharSequence) this.context.getResources().getString(R.string.festival);
                    break;
                case 2:
                    switchResult = (CharSequence) this.context.getResources().getString(R.string.custom);
                    break;
                default:
                    switchResult = (CharSequence) this.context.getResources().getString(R.string.daily);
            }

            return switchResult;
        }

        public int getCount() {
            // Fixed page count. Changing it needs matching cases in getItem, getPageTitle, the
            // type switch in initView and the tab listener.
            return 3;
        }
    }
}
