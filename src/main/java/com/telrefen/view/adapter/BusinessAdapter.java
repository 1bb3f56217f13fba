/*
 * Shows a list of BusinessModel rows in a RecyclerView, with name, type, logo or first-letter
 * initial, premium badge and selection icon. The adapter stores the caller's list reference, so
 * selection flags it writes land on the caller's items. Tapping a row marks it as the only
 * selected entry ("Y", all others "N") and records it in businessModel. It then either hands the
 * row to the BusinessFrg through changeBiz or, when no fragment was given, redraws the list. The
 * edit control shows only for rows whose is_owner is not "N" and only when a fragment exists;
 * tapping it records the row and calls editBiz.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;
import com.telrefen.common.AnalyticsHelper;

import com.telrefen.R;
import com.telrefen.view.frag.BusinessFrg;
import com.telrefen.view.model.BusinessModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.Holder>
{
    @NotNull
    private final Activity activity;
    @Nullable
    private final BusinessFrg home;
    @NotNull
    private final ArrayList<BusinessModel> businessList;
    /**
     * Holds the most recently tapped row's model, set by both click listeners before the fragment
     * callback; it is an empty BusinessModel until the first tap.
     */
    @NotNull
    private BusinessModel businessModel;

    /**
     * home may be null; then the edit control is hidden on every row and row taps redraw the list
     * instead of calling back.
     */
    public BusinessAdapter(@NotNull Activity activity, @Nullable BusinessFrg home, @NotNull ArrayList<BusinessModel> businessList)
    {
        super();
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(businessList, "businessList");

        this.activity = activity;
        this.home = home;
        this.businessList = businessList;
        this.businessModel = new BusinessModel();
    }

    @NotNull
    public final Activity getActivity()
    {
        return this.activity;
    }

    @NotNull
    public final ArrayList<BusinessModel> getBusinessList()
    {
        return this.businessList;
    }

    @NotNull
    public final BusinessModel getBusinessModel()
    {
        return this.businessModel;
    }

    @Nullable
    public final BusinessFrg getHome()
    {
        return this.home;
    }

    @Override
    public int getItemCount()
    {
        return this.businessList.size();
    }

    public final void setBusinessModel(@NotNull BusinessModel businessModel)
    {
        Intrinsics.checkNotNullParameter(businessModel, "<set-?>");
        this.businessModel = businessModel;
    }

    @Override
    public void onBindViewHolder(@NotNull final Holder holder, final int position)
    {
        Intrinsics.checkNotNullParameter(holder, "holder");

        Object item = this.businessList.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "businessList[position]");

        final BusinessModel businessModel = (BusinessModel) item;
        // The name check yields null when business_name is null, and checkNotNull on the next line
        // then throws, so every bound item needs a non-null name; an empty name takes the else
        // branch instead.
        Boolean isBusinessModel = businessModel.getBusiness_name() != null ? businessModel.getBusiness_name().length() > 0 : null;
        Intrinsics.checkNotNull(isBusinessModel);

        if (isBusinessModel)
        {
            holder.getTxtBusinessName().setText(businessModel.getBusiness_name());
            holder.getTxtBusinessType().setText(businessModel.getBusiness_type_name());
        }
        else
        {
            holder.getTxtBusinessName().setText("Add Business Details");
        }

        // This reads this row's item, so each row's edit control follows its own ownership flag.
        if (Intrinsics.areEqual(businessModel.is_owner(), "N"))
        {
            holder.getTxtEdit().setVisibility(View.GONE);
        }
        else
        {
            holder.getTxtEdit().setVisibility(View.VISIBLE);
        }

        // This runs after the ownership check so a missing fragment overrides it: for example, a
        // row with is_owner "Y" still hides edit when home is null.
        if (this.home == null)
        {
            holder.getTxtEdit().setVisibility(View.GONE);
        }

        int i;
        int j;
        int k;
        // Only the first row is given padding here; i, j and k are all 0, so setPadding receives
        // (0, 0, 0, 0).
        if (position == 0)
        {
            i = 0;
            j = 0;
            k = 0;
            holder.getLinMain().setPadding(i, j, k, i);
        }

        // isLogo is true when the logo is null or empty, which is when the initial letter is shown
        // instead of the image.
        Boolean isLogo = (businessModel.getBusiness_logo() != null && businessModel.getBusiness_logo().length() != 0) ? false : true;

        if (isLogo)
        {
            holder.getTxtBusinessNameInitial().setVisibility(View.VISIBLE);
            holder.getImgBusinessLogo().setVisibility(View.GONE);

            // A null name has already thrown at the first check, so isName here only tests
            // emptiness.
            Boolean isName = businessModel.getBusiness_name() != null ? businessModel.getBusiness_name().length() > 0 : null;
            Intrinsics.checkNotNull(isName);

            if (isName)
            {
                TextView textView = holder.getTxtBusinessNameInitial();
                String s = businessModel.getBusiness_name();
                String subString = null;
                if (s != null)
                {
                    // Takes the first character, e.g. "Acme Traders" shows "A"; the length check
                    // above guarantees at least one character.
                    subString = s.substring(0, 1);
                    Intrinsics.checkNotNullExpressionValue(subString, "this as java.lang.String…ing(startIndex, endIndex)");
                }
                textView.setText(subString);
            }
            else
            {
                // An empty name falls back to the letter N as the initial.
                holder.getTxtBusinessNameInitial().setText("N");
            }
        }
        else
        {
            holder.getTxtBusinessNameInitial().setVisibility(View.GONE);
            holder.getImgBusinessLogo().setVisibility(View.VISIBLE);
            // The thumbnail URL is what gets loaded; business_logo only decides which of the two
            // views is visible.
            new AnalyticsHelper().loadImage(this.activity, businessModel.getBusiness_logo_thumb(), holder.getImgBusinessLogo());
        }

        // Both flags are compared with areEqual, so a null is_subscribe or isSelected counts as
        // not "Y" and picks the hidden badge or the unselected icon.
        if (Intrinsics.areEqual(businessModel.is_subscribe(), "Y"))
        {
            holder.getImgPremium().setVisibility(View.VISIBLE);
        }
        else
        {
            holder.getImgPremium().setVisibility(View.GONE);
        }

        if (Intrinsics.areEqual(businessModel.isSelected(), "Y"))
        {
            holder.getImgSelected().setImageResource(R.drawable.ic_biz_seledted);
        }
        else
        {
            holder.getImgSelected().setImageResource(R.drawable.ic_biz_un_seleted);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View v)
            {
                // Reads the list at the position captured when this row was bound, then stores
                // that item as the adapter's current businessModel.
                BusinessModel tapped = businessList.get(position);
                Intrinsics.checkNotNullExpressionValue(tapped, "businessList[position]");
                BusinessAdapter.this.businessModel = tapped;

                // Mark only the tapped business as selected
                int size = businessList.size();
                // Example: with three rows, a tap on position 1 leaves flags N, Y, N on the shared
                // list items.
                for (int i = 0; i < size; i++)
                {
                    if (i == position)
                    {
                        businessList.get(i).setSelected("Y");
                    }
                    else
                    {
                        businessList.get(i).setSelected("N");
                    }
                }
                
                // With a fragment, the adapter does not redraw here and passes the model to
                // changeBiz; without one, notifyDataSetChanged rebinds every row so the icons
                // reflect the new flags.
                if (home != null)
                {
                    home.changeBiz(BusinessAdapter.this.businessModel);
                }
                else
                {
                    notifyDataSetChanged();
                }
            }
        });

        holder.getTxtEdit().setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View v)
            {
                // Editing changes no selection flag; it only records the row as businessModel and,
                // when a fragment exists, passes it to editBiz.
                BusinessModel tapped = businessList.get(position);
                Intrinsics.checkNotNullExpressionValue(tapped, "businessList[position]");
                BusinessAdapter.this.businessModel = tapped;
                if (home != null)
                {
                    home.editBiz(BusinessAdapter.this.businessModel);
                }
            }
        });
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull final ViewGroup parent, int viewType)
    {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Builds each row from the row_business layout through BundleFactory.inflate and wraps it
        // in a Holder that caches its child views.
        return new Holder(BundleFactory.inflate(this.activity, R.layout.row_business, parent, false, "from(activity).inflate(R…_business, parent, false)"));
    }

    public static final class Holder extends RecyclerView.ViewHolder
    {
        private final AppCompatTextView txtBusinessName;
        private final AppCompatTextView txtBusinessType;
        private final AppCompatImageView imgSelected;
        private final AppCompatImageView imgBusinessLogo;
        private final TextView txtBusinessNameInitial;
        private final AppCompatTextView txtEdit;
        private final AppCompatImageView imgPremium;
        private final LinearLayout linMain;

        /**
         * Looks up each child view once per row by id, so binding does not search the view tree
         * again; the casts expect row_business to use these view types.
         */
        public Holder(@NotNull View itemView)
        {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            this.txtBusinessName = (AppCompatTextView) itemView.findViewById(R.id.txtBusinessName);
            this.txtBusinessType = (AppCompatTextView) itemView.findViewById(R.id.txtBusinessType);
            this.imgSelected = (AppCompatImageView) itemView.findViewById(R.id.imgSelected);
            this.imgBusinessLogo = (AppCompatImageView) itemView.findViewById(R.id.imgBusinessLogo);
            this.txtBusinessNameInitial = (TextView) itemView.findViewById(R.id.txtBusinessNameInitial);
            this.txtEdit = (AppCompatTextView) itemView.findViewById(R.id.txtEdit);
            this.imgPremium = (AppCompatImageView) itemView.findViewById(R.id.imgPremium);
            this.linMain = (LinearLayout) itemView.findViewById(R.id.linMain);
        }

        public final AppCompatImageView getImgBusinessLogo()
        {
            return this.imgBusinessLogo;
        }

        public final AppCompatImageView getImgPremium()
        {
            return this.imgPremium;
        }

        public final AppCompatImageView getImgSelected()
        {
            return this.imgSelected;
        }

        public final LinearLayout getLinMain()
        {
            return this.linMain;
        }

        public final AppCompatTextView getTxtBusinessName()
        {
            return this.txtBusinessName;
        }

        public final TextView getTxtBusinessNameInitial()
        {
            return this.txtBusinessNameInitial;
        }

        public final AppCompatTextView getTxtBusinessType()
        {
            return this.txtBusinessType;
        }

        public final AppCompatTextView getTxtEdit()
        {
            return this.txtEdit;
        }
    }
}
