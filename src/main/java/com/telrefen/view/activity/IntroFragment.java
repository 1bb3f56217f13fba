/*
 * Shows one page of a four-page intro. It inflates the layout, builds a fixed list of image, title
 * and description entries, and picks one by the "pos" int in the fragment's arguments. That entry
 * fills one image view and two text views, so the arguments must be set before the view is
 * created.
 */
package com.telrefen.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;


import com.telrefen.R;
import com.telrefen.view.model.IntroModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IntroFragment extends Fragment {
    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Passing false leaves attaching the inflated view to the fragment framework.
        return layoutInflater.inflate(R.layout.frag_intro, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // List order sets the page index: pos 0 shows intro1 and pos 3 shows intro4. Any pos
        // outside 0 to 3 makes the get calls below throw IndexOutOfBoundsException.
        ArrayList introPages = new ArrayList();
        IntroModel introModel = new IntroModel(R.drawable.intro1, "Make Business Branding", "Make your business stories and\nposts in just few clicks.");
        IntroModel introModel2 = new IntroModel(R.drawable.intro2, "Free and premium Images", "Our library offers plenty of free and premium\nimages to choose from for your business");
        IntroModel introModel3 = new IntroModel(R.drawable.intro3, "Start Posting In Mins", "Your hub for creating super\nengaging brand posts in few clicks.");
        IntroModel introModel4 = new IntroModel(R.drawable.intro4, "Earn Profits - Hassle Free!", "Use those designs for building more visibility\nto your business. It's super easy with us.");
        introPages.add(introModel);
        introPages.add(introModel2);
        introPages.add(introModel3);
        introPages.add(introModel4);
        Bundle arguments = getArguments();
        // getInt returns 0 when the "pos" key is absent, so a bundle without it shows the first
        // page.
        Integer position = (arguments != null) ? Integer.valueOf(arguments.getInt("pos")) : null;
        // Fails here only when the fragment has no arguments bundle at all.
        Intrinsics.checkNotNull(position);
        int pageIndex = position.intValue();
        ((AppCompatImageView) view.findViewById(R.id.imgIntro)).setImageResource(((IntroModel) introPages.get(pageIndex)).getImage());
        ((TextView) view.findViewById(R.id.txtIntroTitle)).setText(((IntroModel) introPages.get(pageIndex)).getTitle());
        ((TextView) view.findViewById(R.id.txtIntroDesc)).setText(((IntroModel) introPages.get(pageIndex)).getDesc());
    }
}
