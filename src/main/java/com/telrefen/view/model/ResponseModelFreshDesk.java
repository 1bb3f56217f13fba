/*
 * Holds a result count and a list of ticket records. total is an int defaulting to 0 and is set
 * separately, so it need not equal results.size(). Unlike the other models, this class is not
 * final.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ResponseModelFreshDesk {
    private int total;
    @NotNull
    private ArrayList<TicketModelFreshDesk> results = new ArrayList<>();

    public final int getTotal() {
        return this.total;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    @NotNull
    public final ArrayList<TicketModelFreshDesk> getResults() {
        return this.results;
    }

    public final void setResults(@NotNull ArrayList<TicketModelFreshDesk> results) {
        this.results = results;
    }
}
