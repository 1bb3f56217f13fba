/*
 * Holds four string values for one entry, each starting as "" with a plain setter and getter.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class LeaderBoardModel {
    /**
     * rank and total_gems are strings, so sorting or comparing them as text goes by characters:
     * "10" comes before "9". Numeric order needs parsing first.
     */
    @Nullable
    private String rank = "";

    public final void setRank(@Nullable String rank) {
        this.rank = rank;
    }

    @Nullable
    public final String getRank() {
        return this.rank;
    }

    @Nullable
    private String mobile = "";

    public final void setMobile(@Nullable String mobile) {
        this.mobile = mobile;
    }

    @Nullable
    public final String getMobile() {
        return this.mobile;
    }

    @Nullable
    private String total_gems = "";

    public final void setTotal_gems(@Nullable String total_gems) {
        this.total_gems = total_gems;
    }

    @Nullable
    public final String getTotal_gems() {
        return this.total_gems;
    }

    @Nullable
    private String client_id = "";

    public final void setClient_id(@Nullable String client_id) {
        this.client_id = client_id;
    }

    @Nullable
    public final String getClient_id() {
        return this.client_id;
    }
}
