/*
 * Holds a flat set of referral-screen values as strings, each read or replaced through its own
 * final getter and setter with no logic between them. Every field starts as an empty string, not
 * null, so a freshly built instance reads as blank text everywhere. Because the fields are marked
 * nullable, a setter can store null, and the matching getter will then return it. Counts and
 * points are kept as text too, so any arithmetic or comparison needs parsing by the caller.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

/**
 * The class is final, so it cannot be subclassed. Its setters do no validation, so whatever a
 * setter receives is what the getter later hands back.
 */
public final class ReferralLinkDataModel {
    /**
     * Pending, successful and total referral counts are separate strings with nothing tying them
     * together, so values such as "2", "3" and "7" can all be stored at once without any check.
     */
    @Nullable
    private String pending_referral = "";
    /**
     * A flag held as text rather than a boolean, so callers must compare its contents; the default
     * empty string is a third state, distinct from any non-empty value they test for.
     */
    @Nullable
    private String is_referral_promotion = "";
    /**
     * Titles and descriptions come in three numbered slots, 1 to 3, each in its own field rather
     * than a list, so adding a fourth slot means a new field plus its getter and setter.
     */
    @Nullable
    private String ref_desc_2 = "";
    @Nullable
    private String ref_title_3 = "";
    @Nullable
    private String ref_desc_3 = "";
    @Nullable
    private String ref_desc_1 = "";
    @Nullable
    private String referral_promotion_banner = "";
    @Nullable
    private String ref_title_2 = "";
    @Nullable
    private String ref_title_1 = "";
    @Nullable
    private String is_agent = "";
    @Nullable
    private String referral_link = "";
    /**
     * Kept apart from referral_link; this class never joins the two, so any combining is left to
     * the caller.
     */
    @Nullable
    private String uriPrefix = "";
    @Nullable
    private String success_referral = "";
    @Nullable
    private String video_refer_earn = "";
    @Nullable
    private String total_referral = "";
    /**
     * Held as text, so Integer.parseInt on the default "" throws NumberFormatException; a caller
     * summing points must handle an empty or null value first.
     */
    @Nullable
    private String total_ref_point = "";
    @Nullable
    private String referral_code = "";
    /**
     * Stored exactly as given; this class does not insert the referral code or link into the
     * message.
     */
    @Nullable
    private String share_msg = "";
    @Nullable
    private String sub_title = "";
    @Nullable
    private String sub_disc = "";

    /**
     * The getter keeps the field's is_ name while the setter below drops it, so this pair does not
     * follow the getX/setX pattern used by the other fields.
     */
    @Nullable
    public final String is_agent() {
        return this.is_agent;
    }

    public final void set_agent(@Nullable String is_agent) {
        this.is_agent = is_agent;
    }

    @Nullable
    public final String is_referral_promotion() {
        return this.is_referral_promotion;
    }

    public final void set_referral_promotion(@Nullable String is_referral_promotion) {
        this.is_referral_promotion = is_referral_promotion;
    }

    @Nullable
    public final String getReferral_link() {
        return this.referral_link;
    }

    public final void setReferral_link(@Nullable String referral_link) {
        this.referral_link = referral_link;
    }

    @Nullable
    public final String getReferral_code() {
        return this.referral_code;
    }

    public final void setReferral_code(@Nullable String referral_code) {
        this.referral_code = referral_code;
    }

    @Nullable
    public final String getTotal_ref_point() {
        return this.total_ref_point;
    }

    public final void setTotal_ref_point(@Nullable String total_ref_point) {
        this.total_ref_point = total_ref_point;
    }

    @Nullable
    public final String getTotal_referral() {
        return this.total_referral;
    }

    public final void setTotal_referral(@Nullable String total_referral) {
        this.total_referral = total_referral;
    }

    @Nullable
    public final String getPending_referral() {
        return this.pending_referral;
    }

    public final void setPending_referral(@Nullable String pending_referral) {
        this.pending_referral = pending_referral;
    }

    @Nullable
    public final String getSuccess_referral() {
        return this.success_referral;
    }

    public final void setSuccess_referral(@Nullable String success_referral) {
        this.success_referral = success_referral;
    }

    @Nullable
    public final String getUriPrefix() {
        return this.uriPrefix;
    }

    public final void setUriPrefix(@Nullable String uriPrefix) {
        this.uriPrefix = uriPrefix;
    }

    @Nullable
    public final String getRef_title_1() {
        return this.ref_title_1;
    }

    public final void setRef_title_1(@Nullable String ref_title_1) {
        this.ref_title_1 = ref_title_1;
    }

    @Nullable
    public final String getRef_title_2() {
        return this.ref_title_2;
    }

    public final void setRef_title_2(@Nullable String ref_title_2) {
        this.ref_title_2 = ref_title_2;
    }

    @Nullable
    public final String getRef_title_3() {
        return this.ref_title_3;
    }

    public final void setRef_title_3(@Nullable String ref_title_3) {
        this.ref_title_3 = ref_title_3;
    }

    @Nullable
    public final String getRef_desc_1() {
        return this.ref_desc_1;
    }

    public final void setRef_desc_1(@Nullable String ref_desc_1) {
        this.ref_desc_1 = ref_desc_1;
    }

    @Nullable
    public final String getRef_desc_2() {
        return this.ref_desc_2;
    }

    public final void setRef_desc_2(@Nullable String ref_desc_2) {
        this.ref_desc_2 = ref_desc_2;
    }

    @Nullable
    public final String getRef_desc_3() {
        return this.ref_desc_3;
    }

    public final void setRef_desc_3(@Nullable String ref_desc_3) {
        this.ref_desc_3 = ref_desc_3;
    }

    @Nullable
    public final String getSub_title() {
        return this.sub_title;
    }

    public final void setSub_title(@Nullable String sub_title) {
        this.sub_title = sub_title;
    }

    @Nullable
    public final String getSub_disc() {
        return this.sub_disc;
    }

    public final void setSub_disc(@Nullable String sub_disc) {
        this.sub_disc = sub_disc;
    }

    @Nullable
    public final String getVideo_refer_earn() {
        return this.video_refer_earn;
    }

    public final void setVideo_refer_earn(@Nullable String video_refer_earn) {
        this.video_refer_earn = video_refer_earn;
    }

    @Nullable
    public final String getReferral_promotion_banner() {
        return this.referral_promotion_banner;
    }

    public final void setReferral_promotion_banner(@Nullable String referral_promotion_banner) {
        this.referral_promotion_banner = referral_promotion_banner;
    }

    @Nullable
    public final String getShare_msg() {
        return this.share_msg;
    }

    public final void setShare_msg(@Nullable String share_msg) {
        this.share_msg = share_msg;
    }
}
