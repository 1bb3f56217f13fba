package com.telrefen.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.telrefen.R;
import com.telrefen.view.activity.EditCustomTemplateActivity;
import com.telrefen.view.model.CustomElementNewData;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * This class inflate custom template layers
 * */
public final class CustomTemplateLayerAdapter extends RecyclerView.Adapter<CustomTemplateLayerAdapter.Holder> {
    /**
     * Initialize activity
     *
     * Create variable for passing EditCustomTemplateActivity
     * */
    @NotNull
    private final EditCustomTemplateActivity activity;
    /**
     * Initialize custom template data
     *
     * Create variable for passing custom template's data
     * */
    @NotNull
    private ArrayList<CustomElementNewData> elementData;

    /**
     * This method get passing parameter
     * 1. Activity
     * 2. ArrayList element data
     * */
    public CustomTemplateLayerAdapter(@NotNull EditCustomTemplateActivity activity,
            @NotNull ArrayList<CustomElementNewData> elementData) {
        // The list is kept as passed, not copied, so lock changes made here change the same
        // element objects the caller holds.
        this.activity = activity;
        this.elementData = elementData;
    }

    @NotNull
    public final EditCustomTemplateActivity getActivity() {
        return activity;
    }

    public static final class Holder extends RecyclerView.ViewHolder {

        /**
         * Initialize text view layer
         * */
        private final AppCompatTextView txtLayer;
        /**
         * Initialize image view layer
         * */
        private final AppCompatImageView imgLayer;
        /**
         * Initialize image view layer lock
         * */
        private final AppCompatImageView imgLock;

        public Holder(@NotNull View view) {
            super(view);
            txtLayer = (AppCompatTextView) view.findViewById(R.id.txtRowLayer);
            imgLayer = (AppCompatImageView) view.findViewById(R.id.imgRowLayer);
            imgLock = (AppCompatImageView) view.findViewById(R.id.imgLayerLock);
        }

        public final AppCompatImageView getImgLayer() {
            return imgLayer;
        }

        public final AppCompatImageView getImgLock() {
            return imgLock;
        }

        public final AppCompatTextView getTxtLayer() {
            return txtLayer;
        }
    }

    /**
     * inflate view for create view holder
     *
     * This method get passing parameter
     * 1. ViewGroup
     * 2. Int view type
     * */
    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.row_custom_template_layer, parent, false);
        return new Holder(view);
    }

    /**
     * set data in view holder
     *
     * This method get passing parameter
     * 1. Holder
     * 2. Int position
     * */
    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {

        /** check if type is text */
        if ("text".equals(elementData.get(position).getElement_type())) {
            // Each branch sets the visibility of both the text and the image view because holders
            // are reused, and a row that last showed the other type would otherwise keep it
            // visible.
            holder.getTxtLayer().setVisibility(View.VISIBLE);
            holder.getTxtLayer().setText(elementData.get(position).getElement_value());
            holder.getImgLayer().setVisibility(View.GONE);
        } else {
            // Any element_type other than "text" is treated as an image layer, including null,
            // since equals is called on the literal.
            holder.getTxtLayer().setVisibility(View.GONE);
            holder.getImgLayer().setVisibility(View.VISIBLE);
            Glide.with(activity).load(elementData.get(position).getElement_value()).into(holder.getImgLayer());
        }
        /** check if element is locked or unlocked*/
        if (elementData.get(position).isLocked()) {
            // The lock icon is set in both branches so a reused holder never keeps the previous
            // row's lock state.
            holder.getImgLock().setImageResource(R.drawable.ic_lock);
        } else {
            holder.getImgLock().setImageResource(R.drawable.ic_unlocked);
        }

        /** click on lock or unlock*/
        holder.getImgLock().setOnClickListener(view -> {
            /** check if element is locked or unlocked*/
            if (elementData.get(position).isLocked()) {
                /** update lock status from local*/
                elementData.get(position).setLocked(false);
                // The element's flag is changed before the icon so the two stay in step. The whole
                // list is then handed back to the activity so it sees the new lock state. Only
                // this row's icon is redrawn, not the whole adapter.
                holder.getImgLock().setImageResource(R.drawable.ic_unlocked);
            } else {
                /** update lock status*/
                elementData.get(position).setLocked(true);
                holder.getImgLock().setImageResource(R.drawable.ic_lock);
            }
            /** change local array in activity*/
            activity.setElementData(elementData);
        });
    }

    /**
     * this method return size of array
     *
     *  */
    @Override
    public int getItemCount() {
        // The count follows the shared list, so rows appear only after the caller changes the list
        // and notifies the adapter.
        return elementData.size();
    }


}
