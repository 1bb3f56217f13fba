/*
 * Shows a fixed six-step checklist for setting up a business e-profile in a RecyclerView, one row
 * per step from business details through payment methods. Each bind reads a "Y" flag from the
 * shared EProfileStatusModel to draw the step as done (check icon on a green circle) or pending
 * (the step's own icon, tinted). While the business-details flag is "N", every step after the
 * first is dimmed and disabled. Tapping a row either calls a method on the hosting
 * BusinessProfileActivity or starts that step's screen for a result through
 * UnPublishWebProfileOldFrag, then logs an analytics event. The Holder keeps each row's original
 * backgrounds so a recycled row can be reset before it is rebound.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.AnalyticsHelper;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.activity.AddBusinessProfileActivity;
import com.telrefen.view.activity.BusinessAboutActivity;
import com.telrefen.view.activity.BusinessPaymentMethodActivity;
import com.telrefen.view.activity.BusinessPortfolioOrGalleryActivity;
import com.telrefen.view.activity.BusinessProfileActivity;
import com.telrefen.view.activity.BusinessProfileBannersActivity;
import com.telrefen.view.activity.BusinessServicesActivity;
import com.telrefen.view.frag.UnPublishWebProfileOldFrag;
import com.telrefen.view.model.EProfileStatusModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The model's flags are read each time a row binds, so a row reflects whatever the model returns
 * at that moment, not at construction.
 */
public final class BusinessProfileAdapter extends RecyclerView.Adapter<BusinessProfileAdapter.Holder> {

    @NotNull
    private final Activity activity;

    /**
     * May be null; then the analytics previous screen is null, and taps from a host other than
     * BusinessProfileActivity open no screen.
     */
    @Nullable
    private final UnPublishWebProfileOldFrag unPublishWebProfileOldFrag;

    @NotNull
    private final EProfileStatusModel eProfileStatusModel;

    public BusinessProfileAdapter(@NotNull Activity activity, @Nullable UnPublishWebProfileOldFrag unPublishWebProfileOldFrag, @NotNull EProfileStatusModel eProfileStatusModel) {
        this.activity = activity;
        this.unPublishWebProfileOldFrag = unPublishWebProfileOldFrag;
        this.eProfileStatusModel = eProfileStatusModel;
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    @NotNull
    public final EProfileStatusModel getEProfileStatusModel() {
        return this.eProfileStatusModel;
    }

    @Nullable
    public final UnPublishWebProfileOldFrag getUnPublishWebProfileOldFrag() {
        return this.unPublishWebProfileOldFrag;
    }

    /**
     * Builds one analytics bundle per tap with a fixed screen name, the tapped option's label and
     * its completion flag as "is_update", and logs it as "your_e_profile_option_click". It uses
     * the activity passed in rather than the field, though every call here passes the field.
     */
    public final void sendOptionSelectEvent(@NotNull Activity activity, @NotNull String isDetailsAdded, @NotNull String optionName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Your e Profile UnPublish");
        bundle.putString("previous_screen_name", unPublishWebProfileOldFrag != null ? unPublishWebProfileOldFrag.getPreviousScreen() : null);
        bundle.putString("your_e_profile_option", optionName);
        bundle.putString("is_update", isDetailsAdded);
        bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Marketability");
        // The user id is read from preferences on each call rather than cached, so it follows
        // whatever user is stored at tap time.
        bundle.putString("user_ID", new PrefsUtils(activity).getUserId());
        new AnalyticsHelper().logEvent(activity, "your_e_profile_option_click", bundle);
    }

    /**
     * Every visual property that some branch below changes is either set in all six branches
     * (text, icon, connector visibility) or restored by resetRowState first. Only then can
     * branches skip the else-work, for example leaving the green background unset on pending rows.
     */
    @Override
    public void onBindViewHolder(@NotNull Holder holder, int i) {
        // A recycled row may still show another step's look, so start from the row's own state.
        holder.resetRowState();
        // Positions map to steps in a fixed order: 0 details, 1 banners, 2 about, 3 services or
        // products, 4 gallery, 5 payment; getItemCount and the click handler rely on the same
        // numbering.
        if (i == 0) {
            holder.getViewVertical().setVisibility(View.VISIBLE);
            holder.getTxtStepTitle().setText("Business Details");
            holder.getTxtStepDesc().setText("Fill in your business details like your contact info, social media handles, and address to help your clients reach out to you conveniently.");
            // The literal is compared against the flag, so a null flag counts as not done instead
            // of throwing.
            if ("Y".equals(eProfileStatusModel.is_business_detail())) {
                holder.getImgSetup().setImageResource(R.drawable.ic_checked);
                holder.getImgSetup().setBackgroundResource(R.drawable.bg_circle_green);
                // The vertical view takes the primary-on color only on completed steps; pending
                // steps keep the default background restored by resetRowState.
                holder.getViewVertical().setBackgroundColor(ContextCompat.getColor(activity, com.telrefen.R.color.colorOnPrimary));
            } else {
                holder.getImgSetup().setImageResource(com.telrefen.R.drawable.ic_business_details);
            }
        } else if (i == 1) {
            holder.getViewVertical().setVisibility(View.VISIBLE);
            holder.getTxtStepTitle().setText("Banners");
            holder.getTxtStepDesc().setText("Banners are one of the first things your clients will see. Add one to make your E-Profile more attractive.");


            if ("Y".equals(eProfileStatusModel.is_banner())) {
                holder.getImgSetup().setImageResource(R.drawable.ic_checked);
                holder.getImgSetup().setBackgroundResource(R.drawable.bg_circle_green);
                holder.getViewVertical().setBackgroundColor(ContextCompat.getColor(activity, com.telrefen.R.color.colorOnPrimary));
            } else {
                holder.getImgSetup().setImageResource(com.telrefen.R.drawable.ic_gallery_b);
                // This tint exists only on pending rows; resetRowState clears it so a row rebound
                // as completed shows the check icon untinted.
                holder.getImgSetup().setColorFilter(ContextCompat.getColor(activity, com.telrefen.R.color.colorOnSecondary), PorterDuff.Mode.SRC_IN);

            }

        } else if (i == 2) {
            holder.getViewVertical().setVisibility(View.VISIBLE);
            holder.getTxtStepTitle().setText("About Business");
            holder.getTxtStepDesc().setText("Say your story. Tell your clients more about your business to instill a trust factor in your brand.");


            if ("Y".equals(eProfileStatusModel.is_about())) {
                holder.getImgSetup().setImageResource(R.drawable.ic_checked);
                holder.getImgSetup().setBackgroundResource(R.drawable.bg_circle_green);
                holder.getViewVertical().setBackgroundColor(ContextCompat.getColor(activity, com.telrefen.R.color.colorOnPrimary));
            } else {
                holder.getImgSetup().setImageResource(com.telrefen.R.drawable.ic_about_us_new);
                holder.getImgSetup().setColorFilter(ContextCompat.getColor(activity, com.telrefen.R.color.colorOnSecondary), PorterDuff.Mode.SRC_IN);

            }
        } else if (i == 3) {
            holder.getViewVertical().setVisibility(View.VISIBLE);
            holder.getTxtStepTitle().setText("Services or Products");
            holder.getTxtStepDesc().setText("Add information about your services and products to let people know what you're offering and how it can help them.");


            if ("Y".equals(eProfileStatusModel.is_service_product())) {
                holder.getImgSetup().setImageResource(R.drawable.ic_checked);
                holder.getImgSetup().setBackgroundResource(R.drawable.bg_circle_green);
                holder.getViewVertical().setBackgroundColor(ContextCompat.getColor(activity, com.telrefen.R.color.colorOnPrimary));
            } else {
                holder.getImgSetup().setImageResource(com.telrefen.R.drawable.ic_services);
                holder.getImgSetup().setColorFilter(ContextCompat.getColor(activity, com.telrefen.R.color.colorOnSecondary), PorterDuff.Mode.SRC_IN);

            }
        } else if (i == 4) {
            holder.getViewVertical().setVisibility(View.VISIBLE);
            holder.getTxtStepTitle().setText("Portfolio or Gallery");
            holder.getTxtStepDesc().setText("Photos give people a better insight into your business and make them more interested in it.");


            if ("Y".equals(eProfileStatusModel.is_gallery())) {
                holder.getImgSetup().setImageResource(R.drawable.ic_checked);
                holder.getImgSetup().setBackgroundResource(R.drawable.bg_circle_green);
                holder.getViewVertical().setBackgroundColor(ContextCompat.getColor(activity, com.telrefen.R.color.colorOnPrimary));
            } else {
                holder.getImgSetup().setImageResource(R.drawable.ic_gallery_b);
                holder.getImgSetup().setColorFilter(ContextCompat.getColor(activity, com.telrefen.R.color.colorOnSecondary), PorterDuff.Mode.SRC_IN);

            }
        } else if (i == 5) {
            // The last step hides the vertical view, unlike the five rows above it, so no vertical
            // bar is drawn below the final row.
            holder.getViewVertical().setVisibility(View.GONE);
            holder.getTxtStepTitle().setText("Payment Methods");
            holder.getTxtStepDesc().setText("Add the payment methods you take, like Paytm, Google Pay, and more, to make your future transactions easier.");

            if ("Y".equals(eProfileStatusModel.is_payment())) {
                holder.getImgSetup().setImageResource(R.drawable.ic_checked);
                holder.getImgSetup().setBackgroundResource(R.drawable.bg_circle_green);
                holder.getViewVertical().setBackgroundColor(ContextCompat.getColor(activity, com.telrefen.R.color.colorOnPrimary));
            } else {
                holder.getImgSetup().setImageResource(R.drawable.ic_payment);
                holder.getImgSetup().setColorFilter(ContextCompat.getColor(activity, com.telrefen.R.color.colorOnSecondary), PorterDuff.Mode.SRC_IN);


            }
        }


        // Later steps stay disabled until the business details are filled in
        if ("N".equals(eProfileStatusModel.is_business_detail())) {
            // Example: with details "N" and banners "Y", row 1 still shows the green check but at
            // half opacity and disabled. With a null details flag, neither branch applies and all
            // rows stay enabled.
            if (i != 0) {
                // A disabled view takes touches without calling its click listener, so the
                // listener set below stays attached but does not fire while the row is locked.
                holder.itemView.setEnabled(false);
                holder.getTxtStepTitle().setAlpha(0.5f);
                holder.getImgSetup().setAlpha(0.5f);
                holder.getViewVertical().setAlpha(0.5f);
                holder.getImgRight().setAlpha(0.5f);
            }
        }


        // The listener captures the position given to this bind, so the branch it runs matches the
        // step that was drawn.
        holder.itemView.setOnClickListener(view -> {

            if (i == 0) {
                // Inside BusinessProfileActivity the host handles the step itself. Any other host
                // goes through the fragment, so the result comes back to the fragment's
                // onActivityResult.
                if (activity instanceof BusinessProfileActivity) {
                    ((BusinessProfileActivity) activity).getBusinessDetails();
                } else {
                    Intent intent = new Intent(activity, AddBusinessProfileActivity.class);
                    // The step's current flag goes along as an extra, so the opened screen can
                    // tell whether details already exist.
                    intent.putExtra("is_business_detail", eProfileStatusModel.is_business_detail());
                    // Without a fragment there is no screen to start, but the analytics event
                    // below is still logged.
                    if (unPublishWebProfileOldFrag != null) {
                        unPublishWebProfileOldFrag.startActivityForResult(intent, 1);
                    }
                }

                sendOptionSelectEvent(activity, eProfileStatusModel.is_business_detail(), "Business Details");
            } else if (i == 1) {
                if (activity instanceof BusinessProfileActivity) {
                    ((BusinessProfileActivity) activity).getBanners();
                } else {
                    Intent intent = new Intent(activity, BusinessProfileBannersActivity.class);
                    intent.putExtra("is_banner", eProfileStatusModel.is_banner());
                    if (unPublishWebProfileOldFrag != null) {
                        // Request codes run from 1 to 6, one more than the row position; for
                        // example banners at position 1 use code 2, and gallery at position 4 uses
                        // code 5.
                        unPublishWebProfileOldFrag.startActivityForResult(intent, 2);
                    }
                }

                sendOptionSelectEvent(activity, eProfileStatusModel.is_banner(), "Banners");

            } else if (i == 2) {
                if (activity instanceof BusinessProfileActivity) {
                    ((BusinessProfileActivity) activity).getBusinessAbout();
                } else {
                    Intent intent = new Intent(activity, BusinessAboutActivity.class);
                    intent.putExtra("is_about", eProfileStatusModel.is_about());
                    if (unPublishWebProfileOldFrag != null) {
                        unPublishWebProfileOldFrag.startActivityForResult(intent, 3);
                    }
                }
                sendOptionSelectEvent(activity, eProfileStatusModel.is_about(), "About Business");

            } else if (i == 3) {
                if (activity instanceof BusinessProfileActivity) {
                    ((BusinessProfileActivity) activity).getBusinessProducts();
                } else {
                    Intent intent = new Intent(activity, BusinessServicesActivity.class);
                    intent.putExtra("is_service_product", eProfileStatusModel.is_service_product());
                    if (unPublishWebProfileOldFrag != null) {
                        unPublishWebProfileOldFrag.startActivityForResult(intent, 4);
                    }
                }
                sendOptionSelectEvent(activity, eProfileStatusModel.is_service_product(), "Services or Products");

            } else if (i == 4) {
                if (activity instanceof BusinessProfileActivity) {
                    ((BusinessProfileActivity) activity).getGallery();
                } else {
                    Intent intent = new Intent(activity, BusinessPortfolioOrGalleryActivity.class);
                    intent.putExtra("is_gallery", eProfileStatusModel.is_gallery());

                    if (unPublishWebProfileOldFrag != null) {
                        unPublishWebProfileOldFrag.startActivityForResult(intent, 5);
                    }
                }

                sendOptionSelectEvent(activity, eProfileStatusModel.is_gallery(), "Portfolio or Gallery");

            } else if (i == 5) {
                if (activity instanceof BusinessProfileActivity) {
                    ((BusinessProfileActivity) activity).getPaymentMethods();
                } else {
                    Intent intent = new Intent(activity, BusinessPaymentMethodActivity.class);
                    intent.putExtra("is_payment", eProfileStatusModel.is_payment());
                    if (unPublishWebProfileOldFrag != null) {
                        unPublishWebProfileOldFrag.startActivityForResult(intent, 6);
                    }
                }
                sendOptionSelectEvent(activity, eProfileStatusModel.is_payment(), "Payment Methods");

            }
        });
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false so the row gets the RecyclerView's layout
        // params but is attached by the RecyclerView itself.
        return new Holder(LayoutInflater.from(activity).inflate(com.telrefen.R.layout.row_business_profile, parent, false));
    }

    @Override
    public int getItemCount() {
        // Fixed at six to match the positions handled in onBindViewHolder; a count above six would
        // bind rows with no text or icon set.
        return 6;
    }

    /**
     * Looks up the row's views once per created holder and records their starting backgrounds for
     * resetRowState.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imgRight;
        private final AppCompatImageView imgSetup;
        private final ProgressBar pbProfile;
        private final AppCompatTextView txtStepDesc;
        private final AppCompatTextView txtStepTitle;
        private final View viewVertical;
        /**
         * Constant states rather than drawables are kept so each reset can build a fresh drawable
         * instead of reusing one that a bind has replaced.
         */
        private final Drawable.ConstantState defaultSetupBackground;
        private final Drawable.ConstantState defaultVerticalBackground;

        public Holder(@NotNull View itemView) {
            super(itemView);
            this.viewVertical = itemView.findViewById(R.id.viewVertical);
            this.imgSetup = (AppCompatImageView) itemView.findViewById(R.id.imgSetup);
            this.txtStepTitle = (AppCompatTextView) itemView.findViewById(R.id.txtStepTitle);
            this.txtStepDesc = (AppCompatTextView) itemView.findViewById(R.id.txtStepDesc);
            this.imgRight = (AppCompatImageView) itemView.findViewById(R.id.imgRight);
            this.pbProfile = (ProgressBar) itemView.findViewById(R.id.pbProfile);
            // Captured before any bind runs, so these hold the layout's own backgrounds, never the
            // green circle or colored bar set for completed steps.
            this.defaultSetupBackground = stateOf(imgSetup.getBackground());
            this.defaultVerticalBackground = stateOf(viewVertical.getBackground());
        }

        public final AppCompatImageView getImgRight() {
            return this.imgRight;
        }

        public final AppCompatImageView getImgSetup() {
            return this.imgSetup;
        }

        public final ProgressBar getPbProfile() {
            return this.pbProfile;
        }

        public final AppCompatTextView getTxtStepDesc() {
            return this.txtStepDesc;
        }

        public final AppCompatTextView getTxtStepTitle() {
            return this.txtStepTitle;
        }

        public final View getViewVertical() {
            return this.viewVertical;
        }

        /**
         * Returns null for a view with no background, and resetRowState then sets the background
         * back to none.
         */
        private static Drawable.ConstantState stateOf(Drawable drawable) {
            return drawable != null ? drawable.getConstantState() : null;
        }

        private void resetRowState() {
            // Undoes the SRC_IN tint that pending rows apply to the step icon.
            imgSetup.clearColorFilter();
            // newDrawable with the row's resources gives each reset its own drawable built from
            // the layout's original background.
            imgSetup.setBackground(defaultSetupBackground != null ? defaultSetupBackground.newDrawable(itemView.getResources()) : null);
            viewVertical.setBackground(defaultVerticalBackground != null ? defaultVerticalBackground.newDrawable(itemView.getResources()) : null);
            // Restores the enabled state and full opacity that the business-details lock may have
            // changed on a previous bind of this holder.
            itemView.setEnabled(true);
            txtStepTitle.setAlpha(1f);
            imgSetup.setAlpha(1f);
            viewVertical.setAlpha(1f);
            imgRight.setAlpha(1f);
        }
    }
}
