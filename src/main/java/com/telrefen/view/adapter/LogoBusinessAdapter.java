/*
 * Edits a list of business logos for AddBusinessDetailsActivity, in which rows flagged "add" act
 * as an add button instead of a logo. Add rows show only that button, and tapping it asks the
 * activity to pick an image. Other rows show their image in a frame with a delete button. A delete
 * removes the row, and if two rows remain, an "add" row is appended unless the last row already is
 * one.
 */
package com.telrefen.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.telrefen.R;
import com.telrefen.view.activity.AddBusinessDetailsActivity;
import com.telrefen.view.model.BusinessLogoModel;

import java.util.ArrayList;
import java.util.Objects;

public final class LogoBusinessAdapter extends RecyclerView.Adapter<LogoBusinessAdapter.Holder> {

    private final AddBusinessDetailsActivity activity;
    private final ArrayList<BusinessLogoModel> logoList;

    public LogoBusinessAdapter(AddBusinessDetailsActivity activity, ArrayList<BusinessLogoModel> logoList) {
        this.activity = activity;
        this.logoList = logoList;
    }

    public final AddBusinessDetailsActivity getActivity() {
        return activity;
    }

    public final ArrayList<BusinessLogoModel> getLogoList() {
        return logoList;
    }

    @NonNull
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_business_logo,parent,false);
        return new Holder(view);
    }


    public int getItemCount() {
        return logoList.size();
    }

    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BusinessLogoModel modelItem = logoList.get(position);
        // Objects.equals lets a null flag count as a logo row. That row's image path must then be
        // non-null, or requireNonNull throws NullPointerException.
        if (Objects.equals(modelItem.getFlag(), "add")) {
            holder.getImgAddLogo().setVisibility(View.VISIBLE);
            holder.getFrameLogo().setVisibility(View.GONE);
        } else {
            holder.getImgAddLogo().setVisibility(View.GONE);
            holder.getFrameLogo().setVisibility(View.VISIBLE);
            String string = modelItem.getImagePath();
            Objects.requireNonNull(string);
            Glide.with(activity).asDrawable().load(string).into(holder.getImgLogo());
        }
        // Tapping add calls pickImage and then rvType with "logo", in that order.
        holder.getImgAddLogo().setOnClickListener(view -> {
            activity.pickImage();
            activity.rvType("logo");
        });

        // Removes the row's current position; a row not yet rebound since the last change has none.
        holder.getImgDelete().setOnClickListener(view -> {
            int current = holder.getBindingAdapterPosition();
            if (current == RecyclerView.NO_POSITION) return;
            logoList.remove(current);
            // For example, deleting one of three logo rows leaves two logos with no add row, so
            // one is appended, giving logo, logo, add. Deleting a logo from logo, logo, add leaves
            // two rows whose last is already "add", so nothing is appended.
            if (logoList.size() == 2) {
                ArrayList<BusinessLogoModel> arrayList = logoList;
                if (!Objects.equals(arrayList.get(arrayList.size() - 1).getFlag(), "add")) {
                    BusinessLogoModel logoModel = new BusinessLogoModel();
                    logoModel.setFlag("add");
                    logoList.add(logoModel);
                }
            }
            // The whole list is refreshed because removal shifts every later position and a row
            // may also have been appended.
            notifyDataSetChanged();
        });
    }

    /**
     * Holds the logo image, its enclosing frame, the add button and the delete button, all found
     * once by id from row_business_logo.
     */
    public static final class Holder extends RecyclerView.ViewHolder {

        private final AppCompatImageView imgLogo;
        private final AppCompatImageView imgAddLogo;
        private final FrameLayout frameLogo;
        private final AppCompatImageView imgDelete;

        public Holder(@NonNull View view) {
            super(view);
            imgLogo = view.findViewById(R.id.imgLogo);
            imgAddLogo = view.findViewById(R.id.imgAddLogo);
            frameLogo = view.findViewById(R.id.frameLogo);
            imgDelete = view.findViewById(R.id.imgDelete);
        }

        public final FrameLayout getFrameLogo() {
            return frameLogo;
        }

        public final AppCompatImageView getImgAddLogo() {
            return imgAddLogo;
        }

        public final AppCompatImageView getImgDelete() {
            return imgDelete;
        }

        public final AppCompatImageView getImgLogo() {
            return imgLogo;
        }
    }
}
