/*
 * Shows a paged brand feed in a vertical RecyclerView, with a shimmer placeholder until the first
 * response arrives. initView takes the activity-scoped BrandFeedViewModel, requests page 1 and
 * observes the result. Each response hides the shimmer, is re-parsed by Gson into
 * BrandFeedDataModel, updates totalPage and hands the items, together with the current pageNo, to
 * FeedAdapter. An EndlessScrollListener drives later pages through pageNo, isLoading and
 * isLastPage. A successful payment result resets paging to page 1.
 */
package com.telrefen.view.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.EndlessScrollListener;

import com.telrefen.R;
import com.telrefen.view.adapter.FeedAdapter;
import com.telrefen.view.model.BrandFeedDataModel;
import com.telrefen.view.viewmodel.BrandFeedViewModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BrandFeed extends Fragment {
    @Nullable
    private FeedAdapter feedAdapter;
    /**
     * The page last requested. It starts at 1 and only grows while scrolling, until a payment
     * result resets it.
     */
    int pageNo = 1;
    /**
     * Stays 0 until a response carries total_page, so a scroll before that makes pageNo 2, fails 2
     * <= 0 and marks the feed as finished.
     */
    int totalPage;
    /**
     * Set true when a page is requested and false when any non-null response arrives; the scroll
     * listener reads it through isLoading().
     */
    private boolean isLoading;
    private boolean isLastPage;
    @NotNull
    private BrandFeedViewModel brandFeedViewModel = new BrandFeedViewModel();

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brand_feed, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    private void initView() {
        // Scoped to the host activity, so anything in that activity that asks the activity's
        // provider gets this same BrandFeedViewModel instance.
        ViewModelProvider viewModelFactory = new ViewModelProvider(requireActivity());
        brandFeedViewModel = viewModelFactory.get(BrandFeedViewModel.class);

        View rootView = getView();
        ShimmerFrameLayout shimmer = rootView != null
                ? (ShimmerFrameLayout) rootView.findViewById(R.id.shimmerViewContainer) : null;
        if (shimmer != null) {
            shimmer.setVisibility(View.VISIBLE);
        }

        // Only the page 1 request is observed; later loads made through the same view model can
        // reach the adapter only via this observer.
        brandFeedViewModel.getBrandFeed(requireActivity(), String.valueOf(pageNo))
                .observe(getViewLifecycleOwner(), response -> {
                    View feedView = getView();
                    ShimmerFrameLayout feedShimmer = feedView != null
                            ? (ShimmerFrameLayout) feedView.findViewById(R.id.shimmerViewContainer) : null;
                    if (feedShimmer != null) {
                        feedShimmer.setVisibility(View.GONE);
                    }
                    View listView = getView();
                    RecyclerView rvFeed = listView != null
                            ? (RecyclerView) listView.findViewById(R.id.rvFeed) : null;
                    if (rvFeed != null) {
                        rvFeed.setVisibility(View.VISIBLE);
                    }
                    // A null response still hides the shimmer and shows the list, but leaves
                    // paging state and isLoading untouched.
                    if (response != null) {
                        isLoading = false;
                        BrandFeedDataModel feedDataModel =
                                new Gson().fromJson(response.toString(), BrandFeedDataModel.class);
                        String totalPageText = feedDataModel.getTotal_page();
                        // A null total_page keeps the previous totalPage; a non-numeric string
                        // makes parseInt throw.
                        Integer total = totalPageText != null ? Integer.parseInt(totalPageText) : null;
                        if (total != null) {
                            totalPage = total;
                        }
                        // feedAdapter is assigned only after this observer is registered, so the
                        // check covers a response delivered before that point.
                        if (feedAdapter != null) {
                            feedAdapter.addData(feedDataModel.getFeed_blog_data(), pageNo);
                        }
                    }
                });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        View managerView = getView();
        RecyclerView managerList = managerView != null
                ? (RecyclerView) managerView.findViewById(R.id.rvFeed) : null;
        if (managerList != null) {
            managerList.setLayoutManager(layoutManager);
        }
        feedAdapter = new FeedAdapter(this, requireActivity());
        View adapterView = getView();
        RecyclerView adapterList = adapterView != null
                ? (RecyclerView) adapterView.findViewById(R.id.rvFeed) : null;
        if (adapterList != null) {
            adapterList.setAdapter(feedAdapter);
        }
        View fixedSizeView = getView();
        if (fixedSizeView != null) {
            RecyclerView fixedSizeList = (RecyclerView) fixedSizeView.findViewById(R.id.rvFeed);
            if (fixedSizeList != null) {
                // Tells RecyclerView that item changes do not change its own size.
                fixedSizeList.setHasFixedSize(true);
            }
        }

        View scrollView = getView();
        if (scrollView != null) {
            RecyclerView scrollList = (RecyclerView) scrollView.findViewById(R.id.rvFeed);
            if (scrollList != null) {
                // The listener gets the same layoutManager instance that was set on the list
                // above.
                scrollList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                    @Override
                    public boolean isLastPage() {
                        return BrandFeed.this.isLastPage();
                    }

                    @Override
                    public boolean isLoading() {
                        return BrandFeed.this.isLoading();
                    }

                    @Override
                    public void loadMoreItems() {
                        // isLoading is set before the bounds check and is cleared only by a
                        // response, so past the last page it stays true. For example, with
                        // totalPage 3 and pageNo 3, a scroll makes pageNo 4, isLastPage becomes
                        // true and no request is sent.
                        BrandFeed.this.setLoading(true);
                        BrandFeed.this.pageNo += 1;
                        if (BrandFeed.this.pageNo <= BrandFeed.this.totalPage) {
                            BrandFeed.this.setLastPage(false);
                            // The returned LiveData is not observed here, so the page it loads can
                            // only reach the adapter through the observer from initView.
                            BrandFeed.this.getBrandFeedViewModel().getBrandFeed(
                                    BrandFeed.this.requireActivity(), String.valueOf(BrandFeed.this.pageNo));
                        } else {
                            BrandFeed.this.setLastPage(true);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 999 with paymentStatus "Success" reloads from page 1; any other code or
        // status, or a null intent, changes nothing.
        if (requestCode == 999) {
            String paymentStatus = data != null ? data.getStringExtra("paymentStatus") : null;
            if ("Success".equals(paymentStatus)) {
                pageNo = 1;
                isLastPage = false;
                // isLoading stays true until the observer sees the response.
                isLoading = true;
                brandFeedViewModel.getBrandFeed(requireActivity(), String.valueOf(pageNo));
            }
        }
    }

    @NotNull
    public final BrandFeedViewModel getBrandFeedViewModel() {
        return brandFeedViewModel;
    }

    public final void setBrandFeedViewModel(@NotNull BrandFeedViewModel brandFeedViewModel) {
        this.brandFeedViewModel = brandFeedViewModel;
    }

    @Nullable
    public final FeedAdapter getFeedAdapter() {
        return feedAdapter;
    }

    public final void setFeedAdapter(@Nullable FeedAdapter feedAdapter) {
        this.feedAdapter = feedAdapter;
    }

    public final boolean isLastPage() {
        return isLastPage;
    }

    public final void setLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public final boolean isLoading() {
        return isLoading;
    }

    public final void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
