/*
 * Record of one feedback entry with a name, a rating and the feedback text, each a String starting
 * as "".
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class WpFeedbackModel {

    @NotNull
    private String name = "";

    /**
     * The rating is text; code that needs a number must parse it, and "" throws
     * NumberFormatException in Integer.parseInt.
     */
    @NotNull
    private String rating = "";

    @NotNull
    private String feedback_text = "";

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final void setName(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public final String getRating() {
        return this.rating;
    }

    public final void setRating(@NotNull String rating) {
        this.rating = rating;
    }

    @NotNull
    public final String getFeedback_text() {
        return this.feedback_text;
    }

    public final void setFeedback_text(@NotNull String feedback_text) {
        this.feedback_text = feedback_text;
    }
}
