/*
 * Shows support tickets in a RecyclerView, one row_ticket row per entry, and opens
 * TicketDetailsActivity when a row is tapped. Tickets come in through addData, which appends and
 * refreshes, or through setTicketList, which swaps the list without refreshing. onCreateViewHolder
 * inflates a row, and Holder looks up its six text views once. onBindViewHolder then fills those
 * views from the ticket at the given position, converting the creation timestamp and mapping the
 * numeric status to a label and a color. Any exception thrown while binding, checked ones
 * included, leaves onBindViewHolder unchecked through sneakyThrow.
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
import com.telrefen.view.model.TicketModelFreshDesk;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.Holder> {

    /**
     * Host activity, used for resources, colors, inflating rows and starting the details screen.
     */
    @NotNull
    private final Activity activity;

    /**
     * Backing list for every position; it starts empty and is not final, so setTicketList can
     * replace it.
     */
    @NotNull
    private ArrayList<TicketModelFreshDesk> ticketList;

    public TicketAdapter(@NotNull Activity activity) {
        this.activity = activity;
        this.ticketList = new ArrayList<>();
    }

    /**
     * Appends after the existing entries, so repeated calls grow the list; notifyDataSetChanged
     * then makes the RecyclerView rebind every visible row.
     */
    public final void addData(@NotNull ArrayList<TicketModelFreshDesk> ticketList) {
        this.ticketList.addAll(ticketList);
        notifyDataSetChanged();
    }

    @NotNull
    public final Activity getActivity() {
        return activity;
    }

    /**
     * Returns the live list, so changes made through it are not signalled to the RecyclerView.
     */
    @NotNull
    public final ArrayList<TicketModelFreshDesk> getTicketList() {
        return ticketList;
    }

    /**
     * Replaces the list without notifying, so the caller must call a notify method before the
     * RecyclerView shows the new entries.
     */
    public final void setTicketList(@NotNull ArrayList<TicketModelFreshDesk> ticketList) {
        this.ticketList = ticketList;
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {
        // All of the binding sits inside one try so that the checked ParseException from the date
        // parse can leave this override, which declares no checked exceptions.
        try {
            // The position comes from the RecyclerView and must be below getItemCount, which is
            // the current list size.
            final TicketModelFreshDesk ticket = this.ticketList.get(position);

            //set Ticket ID
            holder.getTxtTicketId()
                .setText(BundleFactory.builderWithChar('#').append(ticket.getId()).toString());

            //set Title
            holder.getTxtTitle().setText(ticket.getSubject());

            //Set Ticket Type
            holder.getTxtTicketType().setText(
                BundleFactory.builderWithString("Ticket Type : ").append(ticket.getType())
                    .toString());

            //set Business Name
            holder.getTxtBusinessName().setText(ticket.getCustom_fields().getCf_business_name());


            // The trailing Z is quoted, so it is matched as a literal letter and not read as a
            // zone; the time is taken in the device's default zone, which can shift the day shown.
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            // The output keeps only day, month and year as numbers separated by spaces, with day
            // and month as two digits.
            SimpleDateFormat desiredFormat = new SimpleDateFormat("dd MM yyyy", Locale.US);
            // A created_at that does not fit the server pattern throws ParseException here, after
            // id, title, type and business name are already set on the row.
            Date parsedDate = serverFormat.parse(ticket.getCreated_at());
            Intrinsics.checkNotNull(parsedDate);
            String dateConverted = desiredFormat.format(parsedDate);
            holder.getTxtDate().setText(dateConverted);


            // Statuses 2 to 5 each pick a string and a color, and 4 and 5 share colorCompleted.
            // Any other value changes nothing, so a recycled holder keeps the label and color of
            // the ticket it showed before.
            if (ticket.getStatus() == 2) {
                holder.getTxtStatus().setText(activity.getResources().getString(R.string.open));
                holder.getTxtStatus()
                    .setTextColor(ContextCompat.getColor(activity, R.color.colorOpen));
            } else if (ticket.getStatus() == 3) {
                holder.getTxtStatus().setText(activity.getResources().getString(R.string.in_pending));
                holder.getTxtStatus()
                    .setTextColor(ContextCompat.getColor(activity, R.color.colorInProgress));
            } else if (ticket.getStatus() == 4) {
                holder.getTxtStatus().setText(activity.getResources().getString(R.string.resolved));
                holder.getTxtStatus()
                    .setTextColor(ContextCompat.getColor(activity, R.color.colorCompleted));
            } else if (ticket.getStatus() == 5) {
                holder.getTxtStatus().setText(activity.getResources().getString(R.string.close));
                holder.getTxtStatus()
                    .setTextColor(ContextCompat.getColor(activity, R.color.colorCompleted));
            }


            // The listener captures this ticket rather than the position, so a tap opens the
            // ticket the row showed at bind time; the status goes along as an int extra.
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(activity, TicketDetailsActivity.class);
                intent.putExtra("id", ticket.getId());
                intent.putExtra("status", ticket.getStatus());
                activity.startActivity(intent);
            });
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original Throwable unchanged; the throw keyword here only
            // tells the compiler that the method ends on this path.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    @NotNull
    public Holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Every new row is inflated from row_ticket against parent; viewType is ignored because
        // all rows use the same layout.
        return new Holder(BundleFactory.inflateView(activity, R.layout.row_ticket, parent, false,
                "from(activity).inflate(R\u2026.row_ticket,parent,false)"));
    }

    @Override
    public int getItemCount() {
        return this.ticketList.size();
    }

    // Rethrows any exception (including checked ones) without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so nothing is checked and the Throwable is thrown as
        // it is; the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }


    /**
     * Holds the row's text views so that binding does not search the view tree each time.
     */
    public static final class Holder extends RecyclerView.ViewHolder {

        private AppCompatTextView txtBusinessName;
        private AppCompatTextView txtTicketId;
        private AppCompatTextView txtStatus;
        private AppCompatTextView txtTitle;
        private AppCompatTextView txtDate;
        private AppCompatTextView txtTicketType;

        /**
         * Each findViewById looks up an id in the inflated row; an id missing from the layout
         * leaves its field null, and the matching setText in onBindViewHolder then throws.
         */
        public Holder(@NotNull View view) {
            super(view);
            txtBusinessName = (AppCompatTextView) view.findViewById(R.id.txtBusinessName);
            txtTicketId = (AppCompatTextView) view.findViewById(R.id.txtTicketId);
            txtStatus = (AppCompatTextView) view.findViewById(R.id.txtStatus);
            txtTitle = (AppCompatTextView) view.findViewById(R.id.txtTitle);
            txtDate = (AppCompatTextView) view.findViewById(R.id.txtDate);
            txtTicketType = (AppCompatTextView) view.findViewById(R.id.txtTicketType);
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

        public final AppCompatTextView getTxtTicketType() {
            return txtTicketType;
        }

        public final AppCompatTextView getTxtTitle() {
            return txtTitle;
        }

        /**
         * The setters replace a held view reference, and onBindViewHolder writes to whatever view
         * the field holds at that time.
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

        public final void setTxtTicketType(AppCompatTextView txtTicketType) {
            this.txtTicketType = txtTicketType;
        }

        public final void setTxtTitle(AppCompatTextView txtTitle) {
            this.txtTitle = txtTitle;
        }
    }
}
