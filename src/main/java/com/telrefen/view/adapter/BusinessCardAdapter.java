/*
 * Shows business cards (front thumbnail, name, mobile) from a CardModel list and narrows them by a
 * text query. businessCardData is the full list. businessCardDataFilter is the list that is
 * counted and bound, and it starts as the very same object. The filter's performFiltering builds a
 * new list of cards whose lowercased name or mobile contains the lowercased query, or returns the
 * full list for an empty query. publishResults swaps that list in and redraws. Tapping a row opens
 * AddBusinessCardActivity for that card with request code 789.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;
import com.telrefen.common.AnalyticsHelper;

import com.telrefen.R;
import com.telrefen.view.activity.AddBusinessCardActivity;
import com.telrefen.view.model.CardModel;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessCardAdapter extends RecyclerView.Adapter<BusinessCardAdapter.Holder> implements Filterable
{
    @NotNull
    private final Activity activity;
    /**
     * Holds the full, unfiltered list; filtering reads it but never changes it.
     */
    @NotNull
    private final ArrayList<CardModel> businessCardData;
    /**
     * Holds the list currently shown, counted by getItemCount and bound by onBindViewHolder;
     * publishResults replaces it wholesale.
     */
    @Nullable
    private ArrayList<CardModel> businessCardDataFilter;

    public BusinessCardAdapter(@NotNull Activity activity, @NotNull ArrayList<CardModel> businessCardData)
    {

        super();
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessCardData, "businessCardData");

        this.activity = activity;
        this.businessCardData = businessCardData;
        this.businessCardDataFilter = new ArrayList<>();
        // The fresh list from the previous line is replaced, so the shown list starts as the same
        // object as the full list.
        this.businessCardDataFilter = businessCardData;
    }

    @NotNull
    public final Activity getActivity()
    {
        return this.activity;
    }

    @NotNull
    public final ArrayList<CardModel> getBusinessCardData()
    {
        return this.businessCardData;
    }

    @Nullable
    public final ArrayList<CardModel> getBusinessCardDataFilter()
    {
        return this.businessCardDataFilter;
    }

    @Override
    @NotNull
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            @NotNull
            public FilterResults performFiltering(@NotNull CharSequence search)
            {
                Intrinsics.checkNotNullParameter(search, "charSequence");

                String query = search.toString();

                boolean isSearch = true;
                // An empty query returns the full list object itself rather than a copy.
                if (query.length() == 0)
                {
                    isSearch = false;
                }

                ArrayList<CardModel> resultList;
                if (!isSearch)
                {
                    resultList = getBusinessCardData();
                }
                else
                {
                    // Keep cards whose business name or mobile contains the query
                    ArrayList<CardModel> filList = new ArrayList<>();
                    int size = getBusinessCardData().size();

                    for (int i = 0; i < size; i++)
                    {
                        Boolean isFilter = false;
                        // A card with no business name does not match by name; isFilter stays
                        // false.
                        if (getBusinessCardData().get(i).getBusiness_name() != null)
                        {
                            String name = getBusinessCardData().get(i).getBusiness_name().toLowerCase();
                            Intrinsics.checkNotNullExpressionValue(name, "this as java.lang.String).toLowerCase()");

                            // Lowering the query makes the match case-insensitive; once lowered it
                            // stays so, e.g. query "ACME" and name "Acme Traders" both become
                            // lowercase and match.
                            query = query.toLowerCase();
                            Intrinsics.checkNotNullExpressionValue(query, "this as java.lang.String).toLowerCase()");
                            isFilter = StringsKt.contains(name, query, false);
                        }
                        Intrinsics.checkNotNull(isFilter);
                        if (isFilter)
                        {
                            filList.add(getBusinessCardData().get(i));
                            // A name match adds the card and skips the mobile test, so a card
                            // matching on both name and mobile is added only once.
                            continue;
                        }


                        String s3 = getBusinessCardData().get(i).getMobile();
                        Boolean isSame = false;
                        if (s3 != null)
                        {
                            String mobile = getBusinessCardData().get(i).getMobile().toLowerCase();
                            Intrinsics.checkNotNullExpressionValue(mobile, "this as java.lang.String).toLowerCase()");

                            query = query.toLowerCase();
                            Intrinsics.checkNotNullExpressionValue(query, "this as java.lang.String).toLowerCase()");
                            // Mobile matching is a plain substring test, e.g. query "876" matches
                            // mobile "9876543210".
                            isSame = StringsKt.contains(mobile, query, false);
                        }
                        // This is reached only when the name did not match; a null mobile then
                        // does not match.
                        Intrinsics.checkNotNull(isSame);
                        if ((!isSame))
                        {
                            continue;
                        }
                        filList.add(getBusinessCardData().get(i));
                    }
                    resultList = filList;
                }

                FilterResults filterResults = new FilterResults();
                // The result list is stored on the adapter only in publishResults.
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            public void publishResults(@NotNull CharSequence charSequence, @NotNull FilterResults filterResults)
            {
                Intrinsics.checkNotNullParameter(charSequence, "charSequence");
                Intrinsics.checkNotNullParameter(filterResults, "filterResults");

                // Replaces the shown list with the filter's result and redraws every row; the cast
                // relies on values having come from performFiltering.
                setBusinessCardDataFilter((ArrayList<CardModel>) filterResults.values);
                ArrayList<CardModel> businessCardDataFilter = getBusinessCardDataFilter();
                Intrinsics.checkNotNull(businessCardDataFilter);
                businessCardDataFilter.size();
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount()
    {
        ArrayList<CardModel> businessCardDataFilter = this.businessCardDataFilter;
        Integer size = null;
        if (businessCardDataFilter != null)
        {
            size = businessCardDataFilter.size();
        }
        // A null shown list leaves size null, and checkNotNull then throws rather than reporting
        // zero rows.
        Intrinsics.checkNotNull(size);
        return size;
    }

    public final void setBusinessCardDataFilter(@Nullable ArrayList<CardModel> businessCardDataFilter)
    {
        this.businessCardDataFilter = businessCardDataFilter;
    }

    @Override
    public void onBindViewHolder(@NotNull BusinessCardAdapter.Holder holder, int position)
    {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ArrayList<CardModel> businessCardDataFilter = this.businessCardDataFilter;
        // cardModel stays null only if the shown list is null; the image and text views then
        // receive null.
        CardModel cardModel = null;
        if (businessCardDataFilter != null)
        {
            cardModel = businessCardDataFilter.get(position);
        }

        new AnalyticsHelper().loadImage(this.activity, cardModel != null ? cardModel.getFront_image_thumb() : null, holder.getImgCard());
        holder.getTxtBusinessName().setText(cardModel != null ? cardModel.getBusiness_name() : null);
        holder.getTxtMobile().setText(cardModel != null ? cardModel.getMobile() : null);
        // The listener captures this card, so a tap opens the card that was bound to this row.
        final CardModel selectedCard = cardModel;
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View v)
            {
                // Passes the tapped card under the "cardModel" extra; the result returns to the
                // activity's onActivityResult with request code 789.
                Intent intent = new Intent(activity, AddBusinessCardActivity.class);
                intent.putExtra("cardModel", selectedCard);
                activity.startActivityForResult(intent, 789);
            }
        });
    }

    @Override
    @NotNull
    public BusinessCardAdapter.Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType)
    {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Builds each row from the row_business_card layout through BundleFactory.inflate and
        // wraps it in a Holder.
        return new BusinessCardAdapter.Holder(BundleFactory.inflate(this.activity, R.layout.row_business_card, parent, false, "from(activity).inflate(R…ness_card, parent, false)"));
    }

    public static final class Holder extends RecyclerView.ViewHolder
    {
        private final AppCompatImageView imgCard;
        private final AppCompatTextView txtBusinessName;
        private final AppCompatTextView txtMobile;

        /**
         * Looks up the image, name and mobile views once per row by id so that binding only sets
         * their content.
         */
        public Holder(@NotNull View itemView)
        {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            this.imgCard = (AppCompatImageView) itemView.findViewById(R.id.imgCard);
            this.txtBusinessName = (AppCompatTextView) itemView.findViewById(R.id.txtBusinessName);
            this.txtMobile = (AppCompatTextView) itemView.findViewById(R.id.txtMobile);
        }

        public final AppCompatImageView getImgCard()
        {
            return this.imgCard;
        }

        public final AppCompatTextView getTxtBusinessName()
        {
            return this.txtBusinessName;
        }

        public final AppCompatTextView getTxtMobile()
        {
            return this.txtMobile;
        }
    }
}
