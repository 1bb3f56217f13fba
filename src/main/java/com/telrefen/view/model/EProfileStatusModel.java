/*
 * Holds the state of one e-profile as nineteen fields: seven is_ String flags, seven alias, URL,
 * pdf, theme, description and video Strings, four count Strings, and a list of EprofileTheme
 * entries. Every String starts as "" and the list as an empty ArrayList, so a fresh instance
 * returns no nulls. The class implements Serializable with no declared serialVersionUID, so the
 * JVM derives one from the class's shape, and changing members changes it. Serializing an instance
 * also writes each EprofileTheme in theme_data, so those objects must be serializable too or a
 * NotSerializableException is thrown.
 */
package com.telrefen.view.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class EProfileStatusModel implements Serializable {
    /**
     * The is_ flags are Strings rather than booleans, so their meaning lies in the text callers
     * store and compare. The class never interprets them, and "" is the unset default.
     */
    @NotNull
    private String is_business_detail = "";
    @NotNull
    private String is_publish = "";
    @NotNull
    private String website_alias = "";
    @NotNull
    private String website_url = "";
    @NotNull
    private String pdf_url = "";
    /**
     * theme_id and theme_data are independent: setting one neither updates nor checks the other,
     * so a theme_id need not match any entry in the list.
     */
    @NotNull
    private String theme_id = "";
    @NotNull
    private String is_about = "";
    @NotNull
    private String is_banner = "";
    @NotNull
    private String is_service_product = "";
    @NotNull
    private String is_gallery = "";
    @NotNull
    private String is_payment = "";
    /**
     * The alias and its suggestion are separate fields; nothing here copies
     * website_alias_suggestion into website_alias.
     */
    @NotNull
    private String website_alias_suggestion = "";
    @NotNull
    private String website_description = "";
    /**
     * getTheme_data returns this list itself and setTheme_data stores the caller's list without
     * copying, so after either call both sides share one instance.
     */
    @NotNull
    private ArrayList<EprofileTheme> theme_data = new ArrayList<>();
    @NotNull
    private String video_eProfile = "";
    /**
     * The four counts are Strings, so summing or comparing them needs parsing first. The ""
     * default, like any non-digit text, makes Integer.parseInt throw NumberFormatException.
     * Compared as text, "10" sorts before "9".
     */
    @NotNull
    private String e_profile_view_count = "";
    @NotNull
    private String feedback_count = "";
    @NotNull
    private String enquiry_count = "";
    @NotNull
    private String product_enquiry_count = "";

    @NotNull
    public final String getE_profile_view_count() {
        return this.e_profile_view_count;
    }

    @NotNull
    public final String getEnquiry_count() {
        return this.enquiry_count;
    }

    @NotNull
    public final String getFeedback_count() {
        return this.feedback_count;
    }

    @NotNull
    public final String getPdf_url() {
        return this.pdf_url;
    }

    @NotNull
    public final String getProduct_enquiry_count() {
        return this.product_enquiry_count;
    }

    @NotNull
    public final ArrayList<EprofileTheme> getTheme_data() {
        return this.theme_data;
    }

    @NotNull
    public final String getTheme_id() {
        return this.theme_id;
    }

    @NotNull
    public final String getVideo_eProfile() {
        return this.video_eProfile;
    }

    @NotNull
    public final String getWebsite_alias() {
        return this.website_alias;
    }

    @NotNull
    public final String getWebsite_alias_suggestion() {
        return this.website_alias_suggestion;
    }

    @NotNull
    public final String getWebsite_description() {
        return this.website_description;
    }

    @NotNull
    public final String getWebsite_url() {
        return this.website_url;
    }

    /**
     * Getters for the is_ flags reuse the field name with no get prefix, while their setters drop
     * the is (set_about for is_about), so a search for one form misses the other.
     */
    @NotNull
    public final String is_about() {
        return this.is_about;
    }

    @NotNull
    public final String is_banner() {
        return this.is_banner;
    }

    @NotNull
    public final String is_business_detail() {
        return this.is_business_detail;
    }

    @NotNull
    public final String is_gallery() {
        return this.is_gallery;
    }

    @NotNull
    public final String is_payment() {
        return this.is_payment;
    }

    @NotNull
    public final String is_publish() {
        return this.is_publish;
    }

    @NotNull
    public final String is_service_product() {
        return this.is_service_product;
    }

    public final void setE_profile_view_count(@NotNull String e_profile_view_count) {
        this.e_profile_view_count = e_profile_view_count;
    }

    public final void setEnquiry_count(@NotNull String enquiry_count) {
        this.enquiry_count = enquiry_count;
    }

    public final void setFeedback_count(@NotNull String feedback_count) {
        this.feedback_count = feedback_count;
    }

    public final void setPdf_url(@NotNull String pdf_url) {
        this.pdf_url = pdf_url;
    }

    public final void setProduct_enquiry_count(@NotNull String product_enquiry_count) {
        this.product_enquiry_count = product_enquiry_count;
    }

    public final void setTheme_data(@NotNull ArrayList<EprofileTheme> theme_data) {
        this.theme_data = theme_data;
    }

    public final void setTheme_id(@NotNull String theme_id) {
        this.theme_id = theme_id;
    }

    public final void setVideo_eProfile(@NotNull String video_eProfile) {
        this.video_eProfile = video_eProfile;
    }

    public final void setWebsite_alias(@NotNull String website_alias) {
        this.website_alias = website_alias;
    }

    public final void setWebsite_alias_suggestion(@NotNull String website_alias_suggestion) {
        this.website_alias_suggestion = website_alias_suggestion;
    }

    public final void setWebsite_description(@NotNull String website_description) {
        this.website_description = website_description;
    }

    public final void setWebsite_url(@NotNull String website_url) {
        this.website_url = website_url;
    }

    public final void set_about(@NotNull String is_about) {
        this.is_about = is_about;
    }

    public final void set_banner(@NotNull String is_banner) {
        this.is_banner = is_banner;
    }

    public final void set_business_detail(@NotNull String is_business_detail) {
        this.is_business_detail = is_business_detail;
    }

    public final void set_gallery(@NotNull String is_gallery) {
        this.is_gallery = is_gallery;
    }

    public final void set_payment(@NotNull String is_payment) {
        this.is_payment = is_payment;
    }

    public final void set_publish(@NotNull String is_publish) {
        this.is_publish = is_publish;
    }

    public final void set_service_product(@NotNull String is_service_product) {
        this.is_service_product = is_service_product;
    }
}
