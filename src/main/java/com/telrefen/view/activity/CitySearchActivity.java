/*
 * Lets the user type a city name and pick from the search results, returning the chosen CityModel
 * to the caller. Each text change trims the input into cityText and then either replays a cached
 * JSON response from hashMap or asks BusinessViewModel.searchCity for a new one. Both paths parse
 * the JSON with Gson into CityDataModel and rebuild the list through bindData. A reply is cached
 * under the query it was sent for, but it only updates the list if that query still matches the
 * current text. selectCity sets the result with the chosen city under "cityModel" and finishes.
 */
package com.telrefen.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.adapter.CityAdapter;
import com.telrefen.view.model.CityDataModel;
import com.telrefen.view.model.CityModel;
import com.telrefen.view.viewmodel.BusinessViewModel;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CitySearchActivity extends AppCompatActivity {
   @Nullable
   private PlacesClient placesClient;
   @Nullable
   private PrefsUtils prefsUtils;
   /**
    * Only a default; initView replaces it with the activity-scoped instance from ViewModelProvider
    * before any search runs.
    */
   @NotNull
   private BusinessViewModel businessViewModel = new BusinessViewModel();
   @NotNull
   private String cityText = "";
   @NotNull
   private ArrayList<CityModel> cityList = new ArrayList<>();
   @Nullable
   private String placeId = "";
   // Search responses cached by query text
   @NotNull
   private HashMap<String, String> hashMap = new HashMap<>();

   @Nullable
   public final PrefsUtils getPrefsUtils() {
      return this.prefsUtils;
   }

   public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
      this.prefsUtils = prefsUtils;
   }

   @NotNull
   public final BusinessViewModel getBusinessViewModel() {
      return this.businessViewModel;
   }

   public final void setBusinessViewModel(@NotNull BusinessViewModel businessViewModel) {
      this.businessViewModel = businessViewModel;
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_city_search);
      this.initView();
      this.onClickView();
   }

   private final void initView() {
      this.prefsUtils = new PrefsUtils(this);
      ViewModel viewModel = (new ViewModelProvider(this)).get(BusinessViewModel.class);
      this.businessViewModel = (BusinessViewModel)viewModel;
      ((AppCompatEditText)this.findViewById(R.id.etCity)).addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(@Nullable Editable editable) {
         }

         @Override
         public void beforeTextChanged(@Nullable CharSequence sequence, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(@Nullable CharSequence sequence, int start, int before, int count) {
            CitySearchActivity.this.findViewById(R.id.imgClear).setVisibility(View.VISIBLE);
            CitySearchActivity activity = CitySearchActivity.this;
            String text;
            // Surrounding spaces are dropped, so " Pune " and "Pune" share one cache entry; a null
            // sequence leaves text null, which String.valueOf turns into the query "null".
            if (sequence != null) {
               text = StringsKt.trim(sequence).toString();
            } else {
               text = null;
            }

            activity.setCityText(String.valueOf(text));
            // A cache hit rebuilds the list at once, with no progress bar and no call to the view
            // model.
            if (!CitySearchActivity.this.getHashMap().containsKey(CitySearchActivity.this.getCityText())) {
               CitySearchActivity.this.searchCityObserver();
            } else {
               String cachedResponse = CitySearchActivity.this.getHashMap().get(CitySearchActivity.this.getCityText());
               CityDataModel model = (new Gson()).fromJson(String.valueOf(cachedResponse), CityDataModel.class);
               CitySearchActivity.this.setCityList(model.getCity_list());
               CitySearchActivity.this.bindData();
            }

         }
      });
   }

   /**
    * Builds a new CityAdapter over the current cityList each time, so the list shows whatever
    * setCityList last stored.
    */
   private final void bindData() {
      ((RecyclerView)this.findViewById(R.id.rvCity)).setLayoutManager(new LinearLayoutManager(this));
      ((RecyclerView)this.findViewById(R.id.rvCity)).setAdapter(new CityAdapter(this, this.cityList));
   }

   private final void onClickView() {
      this.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            CitySearchActivity.this.onBackPressed();
         }
      });
      this.findViewById(R.id.imgClear).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            ((AppCompatEditText)CitySearchActivity.this.findViewById(R.id.etCity)).setText("");
            CitySearchActivity.this.cityText = "";
            CitySearchActivity.this.cityList = new ArrayList<>();
            CitySearchActivity.this.findViewById(R.id.imgClear).setVisibility(View.GONE);
         }
      });
   }

   @NotNull
   public final String getCityText() {
      return this.cityText;
   }

   public final void setCityText(@NotNull String cityText) {
      this.cityText = cityText;
   }

   private final void searchCityObserver() {
      this.findViewById(R.id.pbSearchCity).setVisibility(View.VISIBLE);
      // Captured now because cityText keeps changing as the user types, and the reply must be
      // matched against the text it was sent for.
      final String query = this.cityText;
      this.businessViewModel.searchCity(this, query).observe(this, new Observer<JsonObject>() {
         public final void onChanged(JsonObject response) {
            // The progress bar is hidden by whichever reply arrives first, even if other searches
            // are still pending.
            CitySearchActivity.this.findViewById(R.id.pbSearchCity).setVisibility(View.GONE);
            if (response != null) {
               // Cached even when the reply is stale, so typing that query again later is served
               // from the cache.
               CitySearchActivity.this.getHashMap().put(query, response.toString());
               // For example, typing "Pun" and then "Pune": if the "Pun" reply arrives last, it is
               // cached but the list still shows the "Pune" results.
               if (query.equals(CitySearchActivity.this.getCityText())) {
                  CityDataModel model = (new Gson()).fromJson(response.toString(), CityDataModel.class);
                  CitySearchActivity.this.setCityList(model.getCity_list());
                  CitySearchActivity.this.bindData();
               }
            }

         }
      });
   }

   @NotNull
   public final ArrayList<CityModel> getCityList() {
      return this.cityList;
   }

   public final void setCityList(@NotNull ArrayList<CityModel> cityList) {
      this.cityList = cityList;
   }

   @Nullable
   public final PlacesClient getPlacesClient() {
      return this.placesClient;
   }

   public final void setPlacesClient(@Nullable PlacesClient placesClient) {
      this.placesClient = placesClient;
   }

   @Nullable
   public final String getPlaceId() {
      return this.placeId;
   }

   public final void setPlaceId(@Nullable String placeId) {
      this.placeId = placeId;
   }

   @NotNull
   public final HashMap<String, String> getHashMap() {
      return this.hashMap;
   }

   public final void setHashMap(@NotNull HashMap<String, String> hashMap) {
      this.hashMap = hashMap;
   }

   /**
    * Returns the chosen city to the caller under "cityModel" with RESULT_OK and closes the screen.
    */
   public final void selectCity(@NotNull CityModel cityModel) {
      Intent intent = new Intent();
      intent.putExtra("cityModel", cityModel);
      this.setResult(RESULT_OK, intent);
      this.finish();
   }
}
