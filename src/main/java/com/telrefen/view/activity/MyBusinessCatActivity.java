/*
 * Lets the user pick business sub-categories from a list and save the selection. On create it
 * shows the stored business name, then blocks touches and shows a progress bar while the view
 * model fetches the categories. The response is parsed with Gson into subCAtList, and that same
 * list is handed to the adapter. Tapping a row flips its "Y"/"N" flag on the shared model objects,
 * so saving reads the selection straight from subCAtList. Saving joins the selected ids and names
 * with commas, sends the ids, logs an analytics event with the names and leaves the screen once
 * the call reports back.
 */
package com.telrefen.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.MyBusinessCatDataModel;
import com.telrefen.view.model.MyBusinessCatModel;
import com.telrefen.view.viewmodel.AccountViewModel;
import com.google.gson.Gson;

import com.telrefen.common.AnalyticsHelper;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MyBusinessCatActivity extends AppCompatActivity {

    /**
     * Set in initViews; null before that.
     */
    @Nullable
    private PrefsUtils prefsUtils;
    /**
     * The default instance is replaced in initViews by the one from ViewModelProvider, which is
     * scoped to this activity.
     */
    @NotNull
    private AccountViewModel accountViewModel = new AccountViewModel();
    /**
     * Shared by reference with the adapter, whose row taps change the selection flags that
     * addMyBusinessCategory reads.
     */
    @NotNull
    private ArrayList<MyBusinessCatModel> subCAtList = new ArrayList<>();

    private void initViews() {
        new AnalyticsHelper().logScreenView(this, "Business Sub Category");
        prefsUtils = new PrefsUtils(this);
        accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);

        ((AppCompatTextView) findViewById(R.id.txtBusinessName))
                .setText(prefsUtils != null ? prefsUtils.getBusinessName() : null);
        // Comparing from the literal side keeps a null name from throwing; a null name leaves both
        // views visible, and only an empty string hides them.
        if ("".equals(prefsUtils != null ? prefsUtils.getBusinessName() : null)) {
            findViewById(R.id.txtBusinessName).setVisibility(View.GONE);
            findViewById(R.id.txtYourBusiness).setVisibility(View.GONE);
        }
        ProgressBar pbMyBusinessCat = (ProgressBar) findViewById(R.id.pbMyBusinessCat);
        if (pbMyBusinessCat != null) {
            pbMyBusinessCat.setVisibility(View.VISIBLE);
        }
        // FLAG_NOT_TOUCHABLE ignores every touch on the window until the observer below clears it.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
        accountViewModel.getMyBusinessCategory(this, "", "N")
                .observe(this, response -> {
                    // Progress and touch blocking are undone for every emission, null included; a
                    // null response leaves the list and adapter unchanged.
                    ProgressBar progressBar = (ProgressBar) findViewById(R.id.pbMyBusinessCat);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    if (response != null) {

                        Gson apiResponseGson = new Gson();
                        // The response's string form is parsed as JSON, so toString must yield the
                        // JSON text.
                        MyBusinessCatDataModel myBusinessCatDataModel =
                                apiResponseGson.fromJson(response.toString(), MyBusinessCatDataModel.class);
                        subCAtList = myBusinessCatDataModel.getSub_cat_data();
                        // An empty list shows the no-category message and hides the save button,
                        // so no save can start.
                        if (subCAtList.size() == 0) {
                            findViewById(R.id.txtNoCategoryFound).setVisibility(View.VISIBLE);
                            findViewById(R.id.btnSaveBusinessCat).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.txtNoCategoryFound).setVisibility(View.GONE);
                            findViewById(R.id.btnSaveBusinessCat).setVisibility(View.VISIBLE);
                        }
                        ((RecyclerView) findViewById(R.id.rvMyBusinessCat)).setLayoutManager(new LinearLayoutManager(this));
                        ((RecyclerView) findViewById(R.id.rvMyBusinessCat)).setAdapter(new MyBusinessCatAdapter(this, subCAtList));
                    }
                });
    }

    private void onClickViews() {
        findViewById(R.id.btnSaveBusinessCat).setOnClickListener(view -> {
            addMyBusinessCategory();
        });
        findViewById(R.id.imgBack).setOnClickListener(view -> {
            onBackPressed();
        });
    }

    /**
     * Builds comma-separated ids and names from rows flagged "Y", in list order. Example: rows (4,
     * "Shops", Y), (7, "Food", N), (9, "Cafe", Y) give ids "4,9" and names "Shops,Cafe".
     */
    public final void addMyBusinessCategory() {
        String subCatId = "";
        String categoryNames = "";
        for (int i = 0; i < subCAtList.size(); i++) {
            if ("Y".equals(subCAtList.get(i).is_selected())) {
                if (subCatId.isEmpty()) {
                    subCatId = subCAtList.get(i).getSub_cat_id();
                } else {
                    subCatId = subCatId + "," + subCAtList.get(i).getSub_cat_id();
                }

                if (categoryNames.isEmpty()) {
                    categoryNames = subCAtList.get(i).getSub_cat_name();
                } else {
                    categoryNames = categoryNames + "," + subCAtList.get(i).getSub_cat_name();
                }
                // Analytics values are limited in length
                if (categoryNames.length() > 97) {
                    // The cut is applied after each append, so the names never exceed 97
                    // characters. A later name is appended to the cut string and cut again, for
                    // example 95 characters plus ",Cafe" gives 100, then 97.
                    categoryNames = categoryNames.substring(0, Math.min(categoryNames.length(), 97));
                }
            }
        }
        // An empty id string means no row was selected, so a message is shown and no request is
        // sent.
        if (subCatId.isEmpty()) {
            Toast.makeText(this, "Select at List One Category", Toast.LENGTH_SHORT).show();
        } else {
            // Hiding the button and blocking touches keep a second save from starting while this
            // one is pending.
            findViewById(R.id.btnSaveBusinessCat).setVisibility(View.GONE);
            ProgressBar pbMyBusinessCat = (ProgressBar) findViewById(R.id.pbMyBusinessCat);
            if (pbMyBusinessCat != null) {
                pbMyBusinessCat.setVisibility(View.VISIBLE);
            }
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
            // categoryNames is reassigned above, so the lambda needs this effectively final copy.
            final String selectedCatName = categoryNames;
            accountViewModel.setMyBusinessCategory(this, subCatId)
                    .observe(this, response -> {
                        // The button and touch input come back on any emission. The success
                        // message, the analytics event and leaving the screen happen only for a
                        // non-null response.
                        findViewById(R.id.btnSaveBusinessCat).setVisibility(View.VISIBLE);
                        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pbMyBusinessCat);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        if (response != null) {
                            Toast.makeText(this, "Category Set Successfully", Toast.LENGTH_SHORT).show();
                            Bundle bundle = new Bundle();
                            bundle.putString("business_sub_category", selectedCatName);
                            String isBusinessSubscribe = new PrefsUtils(this).getIsBusinessSubscribe();
                            // subscription_status is added only when a non-empty value is stored;
                            // "Y" maps to subscribed, and any other value maps to non_subscribed.
                            if (!(isBusinessSubscribe == null || isBusinessSubscribe.isEmpty())) {
                                bundle.putString("subscription_status", "Y".equals(new PrefsUtils(this).getIsBusinessSubscribe()) ? "subscribed" : "non_subscribed");
                            }
                            bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Availability");
                            bundle.putString("user_ID", new PrefsUtils(this).getUserId());
                            new AnalyticsHelper().logEvent(this, "business_sub_category_save_click", bundle);

                            onBackPressed();
                        }
                    });
        }
    }

    @NotNull
    public final AccountViewModel getAccountViewModel() {
        return accountViewModel;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return prefsUtils;
    }

    @NotNull
    public final ArrayList<MyBusinessCatModel> getSubCAtList() {
        return subCAtList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_business_cat);
        initViews();
        onClickViews();
    }

    public final void setAccountViewModel(@NotNull AccountViewModel accountViewModel) {
        this.accountViewModel = accountViewModel;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    /**
     * Replacing the list does not update an adapter that is already set, since the adapter keeps
     * its own reference.
     */
    public final void setSubCAtList(@NotNull ArrayList<MyBusinessCatModel> subCAtList) {
        this.subCAtList = subCAtList;
    }

    /**
     * Binds each MyBusinessCatModel to a row and changes the items' selection flags in place when
     * tapped.
     */
    public static final class MyBusinessCatAdapter extends RecyclerView.Adapter<MyBusinessCatAdapter.Holder> {
        @NotNull
        private final MyBusinessCatActivity activity;
        @NotNull
        private final ArrayList<MyBusinessCatModel> subCatData;

        public MyBusinessCatAdapter(@NotNull MyBusinessCatActivity activity,
                @NotNull ArrayList<MyBusinessCatModel> subCatData) {
            this.activity = activity;
            this.subCatData = subCatData;
        }

        @NotNull
        public final MyBusinessCatActivity getActivity() {
            return activity;
        }

        @NotNull
        public final ArrayList<MyBusinessCatModel> getSubCatData() {
            return subCatData;
        }

        @Override
        public int getItemCount() {
            return subCatData.size();
        }

        @Override
        public void onBindViewHolder(@NotNull Holder holder, int position) {
            MyBusinessCatModel myBusinessCatModel = subCatData.get(position);
            holder.getTxtCatName().setText(myBusinessCatModel.getSub_cat_name());
            // Any value other than "Y", null included, shows the unchecked icon.
            if ("Y".equals(myBusinessCatModel.is_selected())) {
                holder.getImgCatSelect().setImageResource(R.drawable.ic_check);
            } else {
                holder.getImgCatSelect().setImageResource(R.drawable.ic_uncheck);
            }
            holder.itemView.setOnClickListener(view -> {
                // The listener captures the model bound at this position and flips its flag
                // between "Y" and "N". notifyDataSetChanged then rebinds every row so the icons
                // match.
                if ("Y".equals(myBusinessCatModel.is_selected())) {
                    myBusinessCatModel.set_selected("N");
                } else {
                    myBusinessCatModel.set_selected("Y");
                }
                notifyDataSetChanged();
            });
        }

        /**
         * The parent supplies layout params while attachToRoot is false, because RecyclerView
         * attaches the row itself.
         */
        @Override
        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int i) {
            return new Holder(
                    LayoutInflater.from(activity).inflate(
                            R.layout.row_my_business_cat,
                            parent,
                            false
                    )
            );
        }

        /**
         * Looks up the two child views once per inflated row, so binding does not search the view
         * tree again.
         */
        public static final class Holder extends RecyclerView.ViewHolder {
            private final AppCompatTextView txtCatName;
            private final AppCompatImageView imgCatSelect;

            public Holder(@NotNull View itemView) {
                super(itemView);
                txtCatName = (AppCompatTextView) itemView.findViewById(R.id.txtCatName);
                imgCatSelect = (AppCompatImageView) itemView.findViewById(R.id.imgCatSelect);
            }

            public final AppCompatImageView getImgCatSelect() {
                return imgCatSelect;
            }

            public final AppCompatTextView getTxtCatName() {
                return txtCatName;
            }
        }
    }
}
