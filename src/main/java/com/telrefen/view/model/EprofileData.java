/*
 * Carries seven string values: four counts, eprofile_publish, eprofile_theme_preview and
 * eprofile_website_url. Each defaults to the empty string, and each setter throws on null, so
 * every getter returns non-null. Unlike several sibling models, it does not implement
 * Serializable, so it cannot go through Java serialization or be stored where a Serializable value
 * is required.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class EprofileData {
    /**
     * The counts are held as strings, not numbers. Before anything is set they are "", which is
     * not a parsable number, so numeric use must handle that case as well as any non-numeric text
     * set later.
     */
    @NotNull
    private String enquiry_count = "";
    @NotNull
    private String eprofile_publish = "";
    @NotNull
    private String eprofile_theme_preview = "";
    @NotNull
    private String eprofile_website_url = "";
    @NotNull
    private String feedback_count = "";
    @NotNull
    private String product_enquiry_count = "";
    @NotNull
    private String visitor_count = "";

    @NotNull
    public final String getEnquiry_count() {
        return enquiry_count;
    }

    @NotNull
    public final String getEprofile_publish() {
        return eprofile_publish;
    }

    @NotNull
    public final String getEprofile_theme_preview() {
        return eprofile_theme_preview;
    }

    @NotNull
    public final String getEprofile_website_url() {
        return eprofile_website_url;
    }

    @NotNull
    public final String getFeedback_count() {
        return feedback_count;
    }

    @NotNull
    public final String getProduct_enquiry_count() {
        return product_enquiry_count;
    }

    @NotNull
    public final String getVisitor_count() {
        return visitor_count;
    }

    /**
     * Each setter runs checkNotNullParameter first, so a null argument throws and the field keeps
     * its previous value.
     */
    public final void setEnquiry_count(@NotNull String enquiry_count) {
        Intrinsics.checkNotNullParameter(enquiry_count, "<set-?>");
        this.enquiry_count = enquiry_count;
    }

    public final void setEprofile_publish(@NotNull String eprofile_publish) {
        Intrinsics.checkNotNullParameter(eprofile_publish, "<set-?>");
        this.eprofile_publish = eprofile_publish;
    }

    public final void setEprofile_theme_preview(@NotNull String eprofile_theme_preview) {
        Intrinsics.checkNotNullParameter(eprofile_theme_preview, "<set-?>");
        this.eprofile_theme_preview = eprofile_theme_preview;
    }

    public final void setEprofile_website_url(@NotNull String eprofile_website_url) {
        Intrinsics.checkNotNullParameter(eprofile_website_url, "<set-?>");
        this.eprofile_website_url = eprofile_website_url;
    }

    public final void setFeedback_count(@NotNull String feedback_count) {
        Intrinsics.checkNotNullParameter(feedback_count, "<set-?>");
        this.feedback_count = feedback_count;
    }

    public final void setProduct_enquiry_count(@NotNull String product_enquiry_count) {
        Intrinsics.checkNotNullParameter(product_enquiry_count, "<set-?>");
        this.product_enquiry_count = product_enquiry_count;
    }

    public final void setVisitor_count(@NotNull String visitor_count) {
        Intrinsics.checkNotNullParameter(visitor_count, "<set-?>");
        this.visitor_count = visitor_count;
    }
}
