/*
 * Shows a coin store screen. onCreate sets the layout, then initViews attaches a vertical list
 * whose adapter inflates a fixed row layout for a constant number of rows and binds nothing to
 * them per position. onClickViews registers no listeners.
 */
package com.telrefen.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoinsStoreActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coins_store);

        initViews();
        onClickViews();
    }

    private void initViews() {
        ((RecyclerView) findViewById(R.id.rvCoinList)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewById(R.id.rvCoinList)).setAdapter(new CoinStoreAdapter(this));
    }

    private void onClickViews() {

    }

    public static final class CoinStoreAdapter extends RecyclerView.Adapter<CoinStoreAdapter.Holder> {
        @NotNull
        private final Activity activity;

        public CoinStoreAdapter(@NotNull Activity activity) {
            this.activity = activity;
        }

        @NotNull
        public final Activity getActivity() {
            return activity;
        }

        @Override
        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false lets RecyclerView add the row itself, while
            // passing parent still lets the row's layout params resolve against the list.
            return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_coins_store, parent, false));
        }

        @Override
        public int getItemCount() {
            // The row count is constant, so the list always shows three identical rows whatever
            // data exists.
            return 3;
        }

        @Override
        public void onBindViewHolder(@NotNull Holder holder, int position) {
        }

        public static final class Holder extends RecyclerView.ViewHolder {
            public Holder(@NotNull View itemView) {
                super(itemView);
            }
        }
    }
}
