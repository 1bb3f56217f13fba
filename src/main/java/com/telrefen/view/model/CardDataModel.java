/*
 * Wraps a list of CardModel entries that starts empty rather than null; ArrayList and CardModel
 * are both Serializable, so the whole list can go through Java serialization.
 */
package com.telrefen.view.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CardDataModel implements Serializable {
    @NotNull
    private ArrayList<CardModel> business_card_data = new ArrayList<>();

    @NotNull
    public final ArrayList<CardModel> getBusiness_card_data() {
        return this.business_card_data;
    }

    public final void setBusiness_card_data(@NotNull final ArrayList<CardModel> business_card_data) {
        this.business_card_data = business_card_data;
    }
}
