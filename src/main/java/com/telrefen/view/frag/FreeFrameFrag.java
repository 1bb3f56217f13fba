package com.telrefen.view.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telrefen.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
* Class responsible to show free frames listing
* Class used to handle {@code R.layout.frag_brand_kit_frames} fragment
* */
public final class FreeFrameFrag extends Fragment {
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Attaching it here would add it twice.
        return inflater.inflate(R.layout.frag_brand_kit_frames, container, false);
    }
}
