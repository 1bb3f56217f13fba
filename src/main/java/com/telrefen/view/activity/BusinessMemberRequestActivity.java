/*
 * Shows a business's member requests and lets the user accept or reject the pending ones. onCreate
 * sets the layout, then initViews logs a page-visit analytics event, reads an optional
 * notification_track extra, gets the view model and starts the list load. The list response is
 * parsed with Gson into BusinessRequestMemberDataModel and given to RequestMemberAdapter, which
 * draws each row either as accept/reject buttons or as a coloured status label. A row button opens
 * a confirmation dialog. Confirming sends the chosen status through the view model, and a non-null
 * reply reloads the whole list with the same notificationTrack.
 */
package com.telrefen.view.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.BusinessRequestMemberDataModel;
import com.telrefen.view.model.BusinessRequestMemberModel;
import com.telrefen.view.viewmodel.BusinessMemberViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessMemberRequestActivity extends AppCompatActivity {
    @NotNull
    private BusinessMemberViewModel businessMemberViewModel = new BusinessMemberViewModel();
    @NotNull
    private String notificationTrack = "";

    @NotNull
    public final BusinessMemberViewModel getBusinessMemberViewModel() {
        return businessMemberViewModel;
    }

    public final void setBusinessMemberViewModel(@NotNull BusinessMemberViewModel businessMemberViewModel) {
        this.businessMemberViewModel = businessMemberViewModel;
    }

    @NotNull
    public final String getNotificationTrack() {
        return notificationTrack;
    }

    public final void setNotificationTrack(@NotNull String notificationTrack) {
        this.notificationTrack = notificationTrack;
    }

    /**
     * Binds each BusinessRequestMemberModel to a row_business_member_request row. It holds the
     * activity so row buttons can call the private dialogConformation, which a static nested class
     * may reach because it sits in the same top-level class.
     */
    public static final class RequestMemberAdapter extends RecyclerView.Adapter<RequestMemberAdapter.Holder> {
        @NotNull
        private final BusinessMemberRequestActivity activity;
        @NotNull
        private final ArrayList<BusinessRequestMemberModel> memberRequestData;

        public RequestMemberAdapter(@NotNull BusinessMemberRequestActivity activity,
                @NotNull ArrayList<BusinessRequestMemberModel> memberRequestData) {
            this.activity = activity;
            this.memberRequestData = memberRequestData;
        }

        @NotNull
        public final BusinessMemberRequestActivity getActivity() {
            return activity;
        }

        @NotNull
        public final ArrayList<BusinessRequestMemberModel> getMemberRequestData() {
            return memberRequestData;
        }

        @Override
        public int getItemCount() {
            return memberRequestData.size();
        }

        @Override
        @NotNull
        public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            // attachToRoot is false so that RecyclerView, not the inflater, adds the row to
            // parent, while parent still supplies the layout params.
            return new Holder(
                    LayoutInflater.from(activity)
                            .inflate(R.layout.row_business_member_request, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(@NotNull Holder holder, int position) {
            BusinessRequestMemberModel businessRequestMemberModel =
                    memberRequestData.get(position);

            holder.getTxtMemberName().setText(businessRequestMemberModel.getBusiness_name());
            holder.getTxtMemberMobile().setText(businessRequestMemberModel.getOwner_mobile());

            // Both comparisons ignore case, so "pending" and "PENDING" both show the buttons.
            // Every visibility, text, background and colour is set on each branch because holders
            // are recycled and would otherwise keep an earlier row's state.
            if ("Pending".equalsIgnoreCase(businessRequestMemberModel.getAssigned_status())) {
                holder.getLinAcceptReject().setVisibility(View.VISIBLE);
                holder.getLinStatus().setVisibility(View.GONE);
            } else {
                holder.getLinAcceptReject().setVisibility(View.GONE);
                holder.getLinStatus().setVisibility(View.VISIBLE);

                // Any status other than pending or rejected, including null, is shown as Accepted,
                // because equalsIgnoreCase returns false for a null argument.
                if ("Rejected".equalsIgnoreCase(businessRequestMemberModel.getAssigned_status())) {
                    holder.getTxtStatus().setText("Rejected");
                    holder.getLinStatus().setBackgroundResource(R.drawable.bg_business_member_status_rejected);
                    holder.getTxtStatus().setTextColor(Color.parseColor("#DC143C"));
                } else {
                    holder.getTxtStatus().setText("Accepted");
                    holder.getLinStatus().setBackgroundResource(R.drawable.bg_business_member_status_approved);
                    holder.getTxtStatus().setTextColor(Color.parseColor("#3BB65A"));
                }
            }

            // Listeners are reassigned on every bind, so each one captures the current row's
            // request id and that row's own progress bar. The literal "approved" or "rejected" is
            // passed unchanged to acceptRejectMemberRequest and also picks the dialog wording.
            holder.getBtnConform().setOnClickListener(view ->
                    activity.dialogConformation(
                            activity,
                            "approved",
                            businessRequestMemberModel.getMember_request_id(),
                            holder.getPbConform()
                    )
            );

            holder.getBtnReject().setOnClickListener(view ->
                    activity.dialogConformation(
                            activity,
                            "rejected",
                            businessRequestMemberModel.getMember_request_id(),
                            holder.getPbReject()
                    )
            );
        }

        /**
         * Looks up all row views once, when the holder is created, so that onBindViewHolder only
         * sets values and never searches the view tree.
         */
        public static final class Holder extends RecyclerView.ViewHolder {
            private AppCompatTextView txtMemberName;
            private AppCompatTextView txtMemberMobile;
            private MaterialButton btnConform;
            private MaterialButton btnReject;
            private ProgressBar pbConform;
            private ProgressBar pbReject;
            private LinearLayoutCompat linAcceptReject;
            private LinearLayoutCompat linStatus;
            private AppCompatTextView txtStatus;

            public Holder(@NotNull View itemView) {
                super(itemView);
                txtMemberName = (AppCompatTextView) itemView.findViewById(R.id.txtMemberName);
                txtMemberMobile = (AppCompatTextView) itemView.findViewById(R.id.txtMemberMobile);
                btnConform = (MaterialButton) itemView.findViewById(R.id.btnConform);
                btnReject = (MaterialButton) itemView.findViewById(R.id.btnReject);
                pbConform = (ProgressBar) itemView.findViewById(R.id.pbConform);
                pbReject = (ProgressBar) itemView.findViewById(R.id.pbReject);
                linAcceptReject = (LinearLayoutCompat) itemView.findViewById(R.id.linAcceptReject);
                linStatus = (LinearLayoutCompat) itemView.findViewById(R.id.linStatus);
                txtStatus = (AppCompatTextView) itemView.findViewById(R.id.txtStatus);
            }

            public final AppCompatTextView getTxtMemberName() {
                return txtMemberName;
            }

            public final AppCompatTextView getTxtMemberMobile() {
                return txtMemberMobile;
            }

            public final MaterialButton getBtnConform() {
                return btnConform;
            }

            public final MaterialButton getBtnReject() {
                return btnReject;
            }

            public final ProgressBar getPbConform() {
                return pbConform;
            }

            public final ProgressBar getPbReject() {
                return pbReject;
            }

            public final LinearLayoutCompat getLinAcceptReject() {
                return linAcceptReject;
            }

            public final LinearLayoutCompat getLinStatus() {
                return linStatus;
            }

            public final AppCompatTextView getTxtStatus() {
                return txtStatus;
            }

            public final void setTxtMemberName(AppCompatTextView txtMemberName) {
                this.txtMemberName = txtMemberName;
            }

            public final void setTxtMemberMobile(AppCompatTextView txtMemberMobile) {
                this.txtMemberMobile = txtMemberMobile;
            }

            public final void setBtnConform(MaterialButton btnConform) {
                this.btnConform = btnConform;
            }

            public final void setBtnReject(MaterialButton btnReject) {
                this.btnReject = btnReject;
            }

            public final void setPbConform(ProgressBar pbConform) {
                this.pbConform = pbConform;
            }

            public final void setPbReject(ProgressBar pbReject) {
                this.pbReject = pbReject;
            }

            public final void setLinAcceptReject(LinearLayoutCompat linAcceptReject) {
                this.linAcceptReject = linAcceptReject;
            }

            public final void setLinStatus(LinearLayoutCompat linStatus) {
                this.linStatus = linStatus;
            }

            public final void setTxtStatus(AppCompatTextView txtStatus) {
                this.txtStatus = txtStatus;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_member_request);

        // Must follow setContentView, because the list load started inside initViews looks up
        // pbMemberRequest and the RecyclerView by id.
        initViews();
        onClickViews();
    }

    private void initViews() {
        if ("Y".equals("Y")) {
            // Tags analytics with the stored user id, then logs one page-visit event with
            // eventValue 1 each time the activity is created, including recreations.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(
                    BusinessMemberRequestActivity.this
            );
            firebaseAnalytics.setUserId(new PrefsUtils(BusinessMemberRequestActivity.this).getUserId());
            Bundle bundle1 = new Bundle();
            bundle1.putString("eventCategory", "androidApp");
            bundle1.putString("eventAction", "private");
            bundle1.putString("eventLabel", "Business_Member_Request_Page_Visit");
            bundle1.putInt("eventValue", 1);

            firebaseAnalytics.logEvent("Business_Member_Request_Page_Visit", bundle1);
        }

        // A missing extra keeps the empty default instead of storing null.
        if (getIntent().getStringExtra("notification_track") != null) {
            notificationTrack = getIntent().getStringExtra("notification_track");
        }

        // Must come before getRequestMemberListObserver, which calls this instance.
        businessMemberViewModel =
                new ViewModelProvider(BusinessMemberRequestActivity.this).get(BusinessMemberViewModel.class);

        getRequestMemberListObserver();
    }

    private void getRequestMemberListObserver() {
        // The spinner is shown on every load and hidden on the first emission, whether or not the
        // response is null. Each call adds a new observer to the LiveData the view model returns,
        // and LiveData removes it when this activity, its owner, is destroyed.
        ProgressBar pbMemberRequest = (ProgressBar) findViewById(R.id.pbMemberRequest);
        pbMemberRequest.setVisibility(View.VISIBLE);
        businessMemberViewModel.getBusinessMemberRequestList(
                BusinessMemberRequestActivity.this,
                notificationTrack
        )
                .observe(
                        BusinessMemberRequestActivity.this,
                        response -> {
                            pbMemberRequest.setVisibility(View.GONE);
                            if (response != null) {
                                // The response is turned back into text with toString and parsed
                                // as JSON, so its toString must produce the JSON body. A null
                                // response leaves the current list and adapter in place.
                                BusinessRequestMemberDataModel model = new Gson().fromJson(
                                        response.toString(),
                                        BusinessRequestMemberDataModel.class
                                );
                                handelMemberRequestListSuccess(model);
                            }
                        });
    }

    private void handelMemberRequestListSuccess(BusinessRequestMemberDataModel model) {
        // A new layout manager and adapter are installed on every response, so the list is rebuilt
        // from the top rather than updated row by row.
        RecyclerView rvMemberRequest = (RecyclerView) findViewById(R.id.rvMemberRequest);
        rvMemberRequest.setLayoutManager(new LinearLayoutManager(BusinessMemberRequestActivity.this));
        rvMemberRequest.setAdapter(
                new RequestMemberAdapter(
                        BusinessMemberRequestActivity.this,
                        model.getMember_request_data()
                )
        );

        AppCompatTextView txtDataNotFound = (AppCompatTextView) findViewById(R.id.txtDataNotFound);
        // An empty list shows txtDataNotFound, and the RecyclerView still gets its empty adapter.
        if (model.getMember_request_data().size() == 0) {
            txtDataNotFound.setVisibility(View.VISIBLE);
        } else {
            txtDataNotFound.setVisibility(View.GONE);
        }
    }

    /**
     * Only the exact string "approved" gets the confirm wording, and any other status gets the
     * reject wording. The Activity parameter supplies the dialog context and string resources, and
     * the adapter always passes this activity.
     */
    private void dialogConformation(
            Activity activity,
            String status,
            String memberRequestId,
            ProgressBar pb
    ) {
        String title;
        String message;
        if (status.equals("approved")) {
            title = "Confirm";
            message = "Are Your Sure You Want To Confirm?";
        } else {
            title = "Reject";
            message = "Are Your Sure You Want To Reject?";
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(
                activity.getResources().getString(R.string.yes),
                (di, i) -> acceptRejectMemberObserver(
                        memberRequestId,
                        pb,
                        status
                )
        );
        // The empty listener still gives the dialog a No button. The dialog dismisses itself when
        // either button is pressed, so nothing else is needed here.
        builder.setNegativeButton(
                activity.getResources().getString(R.string.no),
                (di, i) -> {
                }
        );
        builder.show();
    }

    private void acceptRejectMemberObserver(
            String memberRequestId,
            ProgressBar pb,
            String status
    ) {
        // Only the tapped row's progress bar is shown. A non-null reply hides it and reloads the
        // full list, so the row redraws with its new status. A null reply only hides the bar and
        // leaves the buttons showing.
        pb.setVisibility(View.VISIBLE);
        businessMemberViewModel.acceptRejectMemberRequest(
                BusinessMemberRequestActivity.this, memberRequestId, status
        ).observe(BusinessMemberRequestActivity.this, apiResponse -> {
            pb.setVisibility(View.GONE);
            if (apiResponse != null) {
                getRequestMemberListObserver();
            }
        });
    }

    private void onClickViews() {
        // The back icon takes the same path as the system back button.
        findViewById(R.id.imgBack).setOnClickListener(view -> onBackPressed());
    }
}
