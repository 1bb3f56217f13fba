package com.telrefen.view.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.telrefen.view.frag.DailyDownloads;

import org.jetbrains.annotations.NotNull;

/**
 * This class is used for tab layout then inflating fragment for daily, festival and custom downloads
 * */
public final class DownloadsVPFragmentAdapter extends FragmentStateAdapter {

    public DownloadsVPFragmentAdapter(@NotNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public int getItemCount() {
        // This must match the cases in createFragment; each tab position 0 to 2 has its own type.
        return 3;
    }

    /**
     * this method set data
     *
     * This method return fragment then inflate value daily, festival, and custom for each tab
     * */
    @Override
    @NotNull
    public Fragment createFragment(int position) {
        Bundle bundle = new Bundle();

        /** set data according to its tab
         * */
        switch (position) {
            // The "type" argument tells the shared DailyDownloads fragment which list it shows. A
            // position outside 0 to 2 would get an empty bundle.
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

        /** navigate to daily downloads fragment
         * */
        Fragment fragment = new DailyDownloads();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // Because the tab set is fixed, the position itself serves as a stable item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every tab has its own view type, so pages are never mixed up between positions.
        return position;
    }
}
