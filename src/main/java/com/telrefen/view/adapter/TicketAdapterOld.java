/*
 * Shows an older ticket model in the same row_ticket layout and opens TicketDetailsActivity when a
 * row is tapped. The adapter reads straight from the list handed to its constructor; nothing here
 * adds to that list or refreshes the view, so whoever changes the list must also call a notify
 * method. onBindViewHolder fills five text views, chooses between business name and business type,
 * and matches a string status against open, inprogress and close in that order.
 */
package com.telrefen.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.BundleFactory;

import com.telrefen.R;
import com.telrefen.view.activity.TicketDetailsActivity;
import com.telrefen.view.model.TicketModel;

import androidx.core.content.ContextCompat;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class TicketAdapterOld extends RecyclerView.Adapter<TicketAdapterOld.Holder> {

    @NotNull
    private final Activity activity;

    /**
     * Final and set once by the constructor; getItemCount and onBindViewHolder read the caller's
     * list directly each time.
     */
    @NotNull
    private final ArrayList<TicketModel> ticketList;

    public TicketAdapterOld(@NotNull Activity activity,
                            @NotNull ArrayList<TicketModel> ticketList) {
        this.activity = activity;
        this.ticketList = ticketList;
    }

    @NotNull
    public final Activity getActivity() {
        return activity;
    }

    @NotNull
    public final ArrayList<TicketModel> getTicketList() {
        return ticketList;
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {

        // Unlike TicketAdapter, the title shows the ticket type and the date is shown exactly as
        // stored, with no parsing; the position must be below the list size.
        final TicketModel ticket = this.ticketList.get(position);

        //set Ticket ID
        holder.getTxtTicketId().setText(BundleFactory.builderWithChar('#').append(ticket.getTicket_id()).toString());

        //set Title
        holder.getTxtTitle().setText(ticket.getTicket_type());

        //set Date
        holder.getTxtDate().setText(ticket.getCreated_date());

        //Set Business Name / Business Type (If Business name is empty set business type)
        CharSequence businessName = ticket.getBusiness_name();
        // An empty or null business name falls back to the business type.
        Boolean hasBusinessName = businessName != null ? businessName.length() > 0 : false;
        Intrinsics.checkNotNull(hasBusinessName);
        if (hasBusinessName) {
            holder.getTxtBusinessName().setText(ticket.getBusiness_name());
        } else {
            holder.getTxtBusinessName().setText(ticket.getBusiness_type());
        }

        //Set Ticket Status
        String status = ticket.getStatus();
        // Status matches ignore case, so "OPEN" counts as open. A null status matches none of the
        // checks.
        Boolean isOpen = status != null ? StringsKt.equals(status, "open", true) : false;
        Intrinsics.checkNotNull(isOpen);
        // When open matches, the other two checks are skipped.
        if (isOpen) {
            holder.getTxtStatus().setText(activity.getResources().getString(R.string.open));
            holder.getTxtStatus().setTextColor(ContextCompat.getColor(activity, R.color.colorOpen));
        } else {
            // A status that is none of open, inprogress or close, such as in_progress with an
            // underscore, matches no branch and leaves the status view as the holder last had it.
            String statusForProgress = ticket.getStatus();
            Boolean isInProgress = statusForProgress != null
                    ? StringsKt.equals(statusForProgress, "inprogress", true) : false;
            Intrinsics.checkNotNull(isInProgress);
            if (isInProgress) {
                holder.getTxtStatus().setText(activity.getResources().getString(R.string.in_progress));
                holder.getTxtStatus().setTextColor(ContextCompat.getColor(activity, R.color.colorInProgress));
            } else {
                // close must match the whole string, so closed does not count as closed.
                String statusForClose = ticket.getStatus();
                Boolean isClosed = false;
                if (statusForClose != null) {
                    isClosed = StringsKt.equals(statusForClose, "close", true);
                }
                Intrinsics.checkNotNull(isClosed);
                if (isClosed) {
                    holder.getTxtStatus().setText(activity.getResources().getString(R.string.close));
                    holder.getTxtStatus().setTextColor(ContextCompat.getColor(activity, R.color.colorCompleted));
                }
            }
        }


        // Three extras go to the details screen: the record id, the ticket number shown after # in
        // the row, and the status as a string rather than a numeric code.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, TicketDetailsActivity.class);
            intent.putExtra("id", ticket.getId());
            intent.putExtra("ticketId", ticket.getTicket_id());
            intent.putExtra("status", ticket.getStatus());
            activity.startActivity(intent);
        });
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Uses the same layout as TicketAdapter, so the five views that Holder looks up must exist
        // in row_ticket.
        return new Holder(BundleFactory.inflateView(activity, R.layout.row_ticket, parent, false,
                "from(activity).inflate(R\u2026.row_ticket,parent,false)"));
    }

    @Override
    public int getItemCount() {
        return this.ticketList.size();
    }

    /**
     * Holds five of the row's text views, one fewer than TicketAdapter.Holder, because this
     * adapter sets no ticket type.
     */
    public static final class Holder extends RecyclerView.ViewHolder {

        private AppCompatTextView txtBusinessName;
        private AppCompatTextView txtTicketId;
        private AppCompatTextView txtStatus;
        private AppCompatTextView txtTitle;
        private AppCompatTextView txtDate;

        /**
         * A null result from findViewById is stored as it is, since the cast passes null through;
         * the failure appears only at setText during binding.
         */
        public Holder(@NotNull View view) {
            super(view);
            txtBusinessName = (AppCompatTextView) view.findViewById(R.id.txtBusinessName);
            txtTicketId = (AppCompatTextView) view.findViewById(R.id.txtTicketId);
            txtStatus = (AppCompatTextView) view.findViewById(R.id.txtStatus);
            txtTitle = (AppCompatTextView) view.findViewById(R.id.txtTitle);
            txtDate = (AppCompatTextView) view.findViewById(R.id.txtDate);
        }

        public final AppCompatTextView getTxtBusinessName() {
            return txtBusinessName;
        }

        public final AppCompatTextView getTxtDate() {
            return txtDate;
        }

        public final AppCompatTextView getTxtStatus() {
            return txtStatus;
        }

        public final AppCompatTextView getTxtTicketId() {
            return txtTicketId;
        }

        public final AppCompatTextView getTxtTitle() {
            return txtTitle;
        }

        /**
         * The setters swap a held view, and binding uses whatever view the field holds at that
         * time.
         */
        public final void setTxtBusinessName(AppCompatTextView txtBusinessName) {
            this.txtBusinessName = txtBusinessName;
        }

        public final void setTxtDate(AppCompatTextView txtDate) {
            this.txtDate = txtDate;
        }

        public final void setTxtStatus(AppCompatTextView txtStatus) {
            this.txtStatus = txtStatus;
        }

        public final void setTxtTicketId(AppCompatTextView txtTicketId) {
            this.txtTicketId = txtTicketId;
        }

        public final void setTxtTitle(AppCompatTextView txtTitle) {
            this.txtTitle = txtTitle;
        }
    }
}
