/*
 * Lists a business's services or products fetched through ECardViewModel and lets the user add new
 * ones or open existing ones. onCreate wires the toolbar and add buttons, then getBusinessProducts
 * observes the view model's JSON. It parses that JSON with Gson into
 * ProfileBusinessProductDataModel and either fills the RecyclerView through ServicesAdapter or
 * shows the empty view. The add buttons and row taps all open AddBusinessServiceActivity with
 * request code 11. A RESULT_OK for that code sets isChanged and reloads the list, and back then
 * reports RESULT_OK to whatever started this screen.
 */
package com.telrefen.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.AnalyticsHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;

import com.telrefen.R;
import com.telrefen.view.model.ProfileBusinessProductDataModel;
import com.telrefen.view.model.ProfileBusinessProductModel;
import com.telrefen.view.viewmodel.ECardViewModel;
import com.google.gson.Gson;

import kotlin.text.StringsKt;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessServicesActivity extends AppCompatActivity {
   /**
    * Set only when a screen started with request code 11 returns RESULT_OK, and never cleared in
    * this class, so once set, back reports a change for the rest of this screen's life.
    */
   private boolean isChanged;
   /**
    * Holds the "is_service_product" intent extra, or an empty string when the extra is absent, and
    * is passed on unchanged to AddBusinessServiceActivity by both add buttons.
    */
   @NotNull
   private String isServiceProduct = "";

   public final boolean isChanged() {
      return this.isChanged;
   }

   public final void setChanged(boolean isChanged) {
      this.isChanged = isChanged;
   }

   @NotNull
   public final String isServiceProduct() {
      return this.isServiceProduct;
   }

   public final void setServiceProduct(@NotNull String isServiceProduct) {
      this.isServiceProduct = isServiceProduct;
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_services);
      this.onClickView();
      this.getBusinessProducts();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Code 11 is the request code shared by both add buttons and the row tap, so any finished
      // add or edit screen lands here; other codes or a cancelled result leave the list as it is.
      if (requestCode == 11 && resultCode == RESULT_OK) {
         this.isChanged = true;
         this.getBusinessProducts();
      }

   }

   /**
    * Logs the screen view, refreshes isServiceProduct from the intent, then observes the products
    * LiveData; a null LiveData leaves the screen in its laid-out state.
    */
   private final void getBusinessProducts() {
      (new AnalyticsHelper()).logScreenView(this, "Your e Profile Services");
      // The extra is copied only when present, so a missing extra keeps the current value, which
      // starts as an empty string.
      if (this.getIntent().getStringExtra("is_service_product") != null) {
         String serviceProduct = this.getIntent().getStringExtra("is_service_product");
         this.isServiceProduct = serviceProduct;
      }

      // ViewModelProvider scoped to this activity hands back the same ECardViewModel on every
      // call, including reloads after a result.
      ViewModel viewModel = (new ViewModelProvider(this)).get(ECardViewModel.class);
      LiveData businessProducts = ((ECardViewModel)viewModel).getBusinessProducts(this);
      if (businessProducts != null) {
         businessProducts.observe(this, new Observer<JsonObject>() {
            public final void onChanged(JsonObject response) {
               // A null response changes nothing, so the shimmer placeholder stays on screen.
               if (response != null) {
                  BusinessServicesActivity.this.findViewById(R.id.shimmerBusinessProducts).setVisibility(View.GONE);
                  BusinessServicesActivity.this.findViewById(R.id.ltMain).setVisibility(View.VISIBLE);
                  ProfileBusinessProductDataModel model = (new Gson()).fromJson(response.toString(), ProfileBusinessProductDataModel.class);
                  // A non-empty list shows the RecyclerView and the add row; an empty list shows
                  // linEmpty instead, and this branch is the only place ltAddServices is made
                  // visible.
                  if (model.getService_product_detail().size() > 0) {
                     BusinessServicesActivity.this.findViewById(R.id.linEmpty).setVisibility(View.GONE);
                     BusinessServicesActivity.this.findViewById(R.id.rvServices).setVisibility(View.VISIBLE);
                     BusinessServicesActivity.this.findViewById(R.id.ltAddServices).setVisibility(View.VISIBLE);
                     ((RecyclerView)BusinessServicesActivity.this.findViewById(R.id.rvServices)).setLayoutManager(new LinearLayoutManager(BusinessServicesActivity.this));
                     ((RecyclerView)BusinessServicesActivity.this.findViewById(R.id.rvServices)).setAdapter(new BusinessServicesActivity.ServicesAdapter(BusinessServicesActivity.this, model.getService_product_detail()));
                     ((RecyclerView)BusinessServicesActivity.this.findViewById(R.id.rvServices)).setHasFixedSize(true);
                  } else {
                     // The empty case hides the list but leaves ltAddServices as it was.
                     BusinessServicesActivity.this.findViewById(R.id.linEmpty).setVisibility(View.VISIBLE);
                     BusinessServicesActivity.this.findViewById(R.id.rvServices).setVisibility(View.GONE);
                  }
               }

            }
         });
      }

   }

   /**
    * Toolbar navigation goes through onBackPressed, so it also returns RESULT_OK when isChanged is
    * set.
    */
   private final void onClickView() {
      ((Toolbar)this.findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            BusinessServicesActivity.this.onBackPressed();
         }
      });
      // Starts the add screen for result with code 11 and the current isServiceProduct, so
      // onActivityResult can reload the list afterwards.
      this.findViewById(R.id.btnAddServices).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            Intent intent = new Intent(BusinessServicesActivity.this, AddBusinessServiceActivity.class);
            intent.putExtra("is_service_product", BusinessServicesActivity.this.isServiceProduct());
            BusinessServicesActivity.this.startActivityForResult(intent, 11);
         }
      });
      // Same action as btnAddServices, reached from the add row shown above a non-empty list.
      this.findViewById(R.id.ltAddServices).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            Intent intent = new Intent(BusinessServicesActivity.this, AddBusinessServiceActivity.class);
            intent.putExtra("is_service_product", BusinessServicesActivity.this.isServiceProduct());
            BusinessServicesActivity.this.startActivityForResult(intent, 11);
         }
      });
   }

   @Override
   public void onBackPressed() {
      // After a change, the caller gets RESULT_OK with an empty intent; with no change, the
      // default back behaviour runs and no result is set here.
      if (this.isChanged) {
         this.setResult(RESULT_OK, new Intent());
         this.finish();
      } else {
         super.onBackPressed();
      }

   }

   /**
    * Binds each ProfileBusinessProductModel to a row_service row. It keeps the list it was given
    * and the activity, so a row tap can start the edit screen for result on that activity.
    */
   public static final class ServicesAdapter extends RecyclerView.Adapter<BusinessServicesActivity.ServicesAdapter.Holder> {
      @NotNull
      private final BusinessServicesActivity activity;
      @NotNull
      private final ArrayList<ProfileBusinessProductModel> products;

      @Override
      public int getItemCount() {
         return this.products.size();
      }

      @Override
      @NotNull
      public BusinessServicesActivity.ServicesAdapter.Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
         // attachToRoot is false so RecyclerView attaches the row itself while the parent's layout
         // params still apply.
         View view = LayoutInflater.from(this.activity).inflate(R.layout.row_service, parent, false);
         return new BusinessServicesActivity.ServicesAdapter.Holder(view);
      }

      @Override
      public void onBindViewHolder(@NotNull BusinessServicesActivity.ServicesAdapter.Holder holder, final int position) {
         String price = this.products.get(position).getPrice();
         String offerPrice = this.products.get(position).getOffer_price();
         // Price display rules: if both prices are blank, both views are hidden. If only the
         // regular price is blank, only the offer price is shown. If only the offer price is
         // blank, only the regular price is shown, plain. Otherwise both are shown, e.g.
         // price "500" and offer "450" give a struck-through "₹500" beside "₹450".
         if ((price == null || StringsKt.isBlank(price)) && (offerPrice == null || StringsKt.isBlank(offerPrice))) {
            holder.getPrice().setVisibility(View.GONE);
            holder.getOfferPrice().setVisibility(View.GONE);
         } else if ((price == null || StringsKt.isBlank(price)) && offerPrice.length() > 0) {
            holder.getPrice().setVisibility(View.GONE);
            holder.getOfferPrice().setVisibility(View.VISIBLE);
            holder.getOfferPrice().setText("\u20b9" + this.products.get(position).getOffer_price());
         } else if (offerPrice == null || StringsKt.isBlank(offerPrice)) {
            holder.getPrice().setVisibility(View.VISIBLE);
            holder.getPrice().setText("\u20b9" + this.products.get(position).getPrice());
            // A recycled row may carry the strike-through of a row with an offer price.
            holder.getPrice().setPaintFlags(holder.getPrice().getPaintFlags() & ~16);
            holder.getOfferPrice().setVisibility(View.GONE);
         } else {
            // Regular price is shown struck through next to the offer price
            holder.getPrice().setVisibility(View.VISIBLE);
            holder.getPrice().setText("\u20b9" + this.products.get(position).getPrice());
            // OR-ing the strike-through flag in keeps the view's other paint flags.
            holder.getPrice().setPaintFlags(holder.getPrice().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.getOfferPrice().setVisibility(View.VISIBLE);
            holder.getOfferPrice().setText("\u20b9" + this.products.get(position).getOffer_price());
         }

         // Glide shows a light gray placeholder until the product image loads, and ties the
         // request to the activity's lifecycle.
         Glide.with(this.activity).load(this.products.get(position).getService_product_img()).apply(RequestOptions.placeholderOf(R.color.colorLightGray)).into(holder.getImgService());
         holder.getName().setText(this.products.get(position).getTitle());
         holder.getDesc().setText(this.products.get(position).getDescription());
         holder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
               Intent intent = new Intent(ServicesAdapter.this.getActivity(), AddBusinessServiceActivity.class);
               // The tapped product is passed under "businessProduct" with the same request code
               // 11; unlike the add buttons, no "is_service_product" extra is added.
               intent.putExtra("businessProduct", ServicesAdapter.this.products.get(position));
               ServicesAdapter.this.getActivity().startActivityForResult(intent, 11);
            }
         });
      }

      /**
       * Each position gets its own view type, so RecyclerView only reuses a holder for the same
       * position; onCreateViewHolder ignores the type and always inflates row_service.
       */
      @Override
      public int getItemViewType(int position) {
         return position;
      }

      @NotNull
      public final BusinessServicesActivity getActivity() {
         return this.activity;
      }

      public ServicesAdapter(@NotNull BusinessServicesActivity activity, @NotNull ArrayList<ProfileBusinessProductModel> products) {
         super();
         this.activity = activity;
         this.products = products;
      }

      /**
       * Looks up the row's five views once when the row is inflated, so binding does not search
       * the view tree again.
       */
      public static final class Holder extends RecyclerView.ViewHolder {
         private final AppCompatTextView desc;
         private final AppCompatImageView imgService;
         private final AppCompatTextView name;
         private final AppCompatTextView offerPrice;
         private final AppCompatTextView price;

         @NotNull
         public final AppCompatImageView getImgService() {
            return this.imgService;
         }

         @NotNull
         public final AppCompatTextView getName() {
            return this.name;
         }

         @NotNull
         public final AppCompatTextView getDesc() {
            return this.desc;
         }

         @NotNull
         public final AppCompatTextView getPrice() {
            return this.price;
         }

         @NotNull
         public final AppCompatTextView getOfferPrice() {
            return this.offerPrice;
         }

         public Holder(@NotNull View view) {
            super(view);
            this.imgService = (AppCompatImageView)view.findViewById(R.id.imgServiceImage);
            this.name = (AppCompatTextView)view.findViewById(R.id.txtServiceName);
            this.desc = (AppCompatTextView)view.findViewById(R.id.txtServiceDesc);
            this.price = (AppCompatTextView)view.findViewById(R.id.txtServicePrice);
            this.offerPrice = (AppCompatTextView)view.findViewById(R.id.txtServiceOfferPrice);
         }
      }
   }
}
