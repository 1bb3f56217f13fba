/*
 * Lists the user's businesses and lets them add one. initView takes a fragment-scoped
 * HomeViewModel, requests the business list and observes it. Each response hides the progress bar,
 * is re-parsed by Gson into BusinessDataModel and installs a new MyBusinessAdapter with the list
 * and its is_price_show flag. The add button opens BusinessTypeActivity for result 888. A
 * successful return from it, or a 999 payment result, requests the list again.
 */
package com.telrefen.view.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.activity.BusinessTypeActivity;
import com.telrefen.view.adapter.MyBusinessAdapter;
import com.telrefen.view.model.BusinessDataModel;
import com.telrefen.view.viewmodel.HomeViewModel;
import com.google.gson.Gson;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Business extends Fragment {
    @NotNull
    private HomeViewModel homeViewModel = new HomeViewModel();
    @Nullable
    private PrefsUtils prefsUtils;

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_business, container, false);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initView runs here as well as in onViewCreated, so the first resume requests the list a
        // second time. Each later resume requests it again and observes the returned LiveData
        // again.
        initView();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        onClickView();
    }

    private void initView() {
        // Scoped to this fragment, so repeated calls return the same HomeViewModel for this
        // fragment, separate from any activity-scoped instance.
        ViewModelProvider viewModelFactory = new ViewModelProvider(this);
        homeViewModel = viewModelFactory.get(HomeViewModel.class);

        // Throws NullPointerException if the fragment is not attached to an activity.
        FragmentActivity activity = Objects.requireNonNull(getActivity());
        homeViewModel.getBusinessList(activity).observe(getViewLifecycleOwner(), response -> {
            View progressView = getView();
            ProgressBar pbBusinessList = progressView != null
                    ? (ProgressBar) progressView.findViewById(R.id.pbBusinessList) : null;
            if (pbBusinessList != null) {
                pbBusinessList.setVisibility(View.GONE);
            }
            // A null response only hides the progress bar and leaves whatever list is shown.
            if (response != null) {
                BusinessDataModel businessDataModel = new Gson().fromJson(response.toString(), BusinessDataModel.class);
                View listView = getView();
                RecyclerView rvMyBusiness = listView != null
                        ? (RecyclerView) listView.findViewById(R.id.rvMyBusiness) : null;
                if (rvMyBusiness != null) {
                    // A new layout manager and a new adapter are installed on every response
                    // instead of updating the existing ones.
                    rvMyBusiness.setLayoutManager(new LinearLayoutManager(
                            getActivity(), RecyclerView.VERTICAL, false
                    ));
                    rvMyBusiness.setAdapter(new MyBusinessAdapter(requireActivity(),
                            businessDataModel.getBusiness_list(), businessDataModel.is_price_show()));
                }
            }
        });
    }

    private void onClickView() {
        View view = getView();
        if (view != null) {
            FrameLayout btnAddBusiness = (FrameLayout) view.findViewById(R.id.btnAddBusiness);
            if (btnAddBusiness != null) {
                btnAddBusiness.setOnClickListener(clicked -> {
                    Intent intent = new Intent(getActivity(), BusinessTypeActivity.class);
                    intent.putExtra("from", "business");
                    // Request code 888 pairs this launch with its branch in onActivityResult.
                    startActivityForResult(intent, 888);
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 888) {
            // Only RESULT_OK triggers a reload, so a cancelled return leaves the list as it is.
            if (resultCode == Activity.RESULT_OK) {
                // The returned LiveData is not observed here; fresh data can reach the screen only
                // through the observer registered in initView.
                homeViewModel.getBusinessList(Objects.requireNonNull(getActivity()));
            }
        } else if (requestCode == 999) {
            // A null intent, or any status other than "Success", skips the reload.
            String paymentStatus = data != null ? data.getStringExtra("paymentStatus") : null;
            if ("Success".equals(paymentStatus)) {
                homeViewModel.getBusinessList(Objects.requireNonNull(getActivity()));
            }
        }
    }

    @NotNull
    public final HomeViewModel getHomeViewModel() {
        return homeViewModel;
    }

    public final void setHomeViewModel(@NotNull HomeViewModel homeViewModel) {
        this.homeViewModel = homeViewModel;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return prefsUtils;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }
}
