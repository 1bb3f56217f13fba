/*
 * Gathers what one referral promotion offer needs in a single object: dates and titles, the
 * current user's rank and gems, cash totals, install and subscription counts, and two lists, a
 * leaderboard and a product list. Scalar values are strings that start as "" and can be set to
 * null. The two lists start empty and are handed out by reference, so callers that add entries
 * edit this object directly. No method computes anything from another field.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReferralPromotionOfferDataModel {
    /**
     * Start and end dates are unparsed text, and nothing here checks that start comes before end,
     * so a range with an empty start and a set end is accepted.
     */
    @Nullable
    private String start_date = "";
    @Nullable
    private String screen_title = "";
    @Nullable
    private String offer_name = "";
    @Nullable
    private String yearly_pkg_count = "";
    @Nullable
    private String promotion_type = "";
    /**
     * Redeemability is a text flag set independently of redeemable_cash and min_redeem_limit_msg;
     * the class does not derive it from the cash amount, so whoever fills the object must keep all
     * three consistent.
     */
    @Nullable
    private String is_redeemable = "";
    @Nullable
    private String referral_code = "";
    /**
     * Rank is text, separate from the leader_board entries; nothing ties it to a position in that
     * list, so a rank of "3" need not match the entry at index 2.
     */
    @Nullable
    private String current_user_rank = "";
    /**
     * Both lists start as empty ArrayLists, so a fresh instance can be iterated without a null
     * check.
     */
    @NotNull
    private ArrayList<LeaderBoardModel> leader_board = new ArrayList<>();
    @NotNull
    private ArrayList<PromotionGiftModel> product_list = new ArrayList<>();
    @Nullable
    private String uriPrefix = "";
    /**
     * Cash figures are strings, and Double.parseDouble("") throws NumberFormatException, so an
     * unset amount needs its own handling before any sum or comparison.
     */
    @Nullable
    private String total_cash = "";
    @Nullable
    private String redeemable_cash = "";
    @Nullable
    private String share_msg = "";
    @Nullable
    private String install_count = "";
    @Nullable
    private String total_client_install_count = "";
    @Nullable
    private String product_list_title = "";
    @Nullable
    private String current_user_gems = "";
    @Nullable
    private String total_client_subscription_count = "";
    @Nullable
    private String min_redeem_limit_msg = "";
    /**
     * The link, code and uriPrefix are stored side by side with no joining logic, so building a
     * full link is left to the caller.
     */
    @Nullable
    private String referral_link = "";
    @Nullable
    private String end_date = "";

    /**
     * This accessor pair is named is_redeemable and set_redeemable rather than following the
     * getX/setX form used by the other fields here.
     */
    @Nullable
    public final String is_redeemable() {
        return this.is_redeemable;
    }

    public final void set_redeemable(@Nullable String is_redeemable) {
        this.is_redeemable = is_redeemable;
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
    public final String getEnd_date() {
        return this.end_date;
    }

    public final void setEnd_date(@Nullable String end_date) {
        this.end_date = end_date;
    }

    @Nullable
    public final String getStart_date() {
        return this.start_date;
    }

    public final void setStart_date(@Nullable String start_date) {
        this.start_date = start_date;
    }

    @Nullable
    public final String getOffer_name() {
        return this.offer_name;
    }

    public final void setOffer_name(@Nullable String offer_name) {
        this.offer_name = offer_name;
    }

    @Nullable
    public final String getScreen_title() {
        return this.screen_title;
    }

    public final void setScreen_title(@Nullable String screen_title) {
        this.screen_title = screen_title;
    }

    @Nullable
    public final String getCurrent_user_rank() {
        return this.current_user_rank;
    }

    public final void setCurrent_user_rank(@Nullable String current_user_rank) {
        this.current_user_rank = current_user_rank;
    }

    @Nullable
    public final String getCurrent_user_gems() {
        return this.current_user_gems;
    }

    public final void setCurrent_user_gems(@Nullable String current_user_gems) {
        this.current_user_gems = current_user_gems;
    }

    /**
     * Returns the stored list itself, so sorting or clearing the result changes what later calls
     * see.
     */
    @NotNull
    public final ArrayList<LeaderBoardModel> getLeader_board() {
        return this.leader_board;
    }

    public final void setLeader_board(@NotNull ArrayList<LeaderBoardModel> leader_board) {
        this.leader_board = leader_board;
    }

    @NotNull
    public final ArrayList<PromotionGiftModel> getProduct_list() {
        return this.product_list;
    }

    /**
     * Replaces the list reference with the argument as given, so later changes to the passed list
     * show through this object.
     */
    public final void setProduct_list(@NotNull ArrayList<PromotionGiftModel> product_list) {
        this.product_list = product_list;
    }

    @Nullable
    public final String getUriPrefix() {
        return this.uriPrefix;
    }

    public final void setUriPrefix(@Nullable String uriPrefix) {
        this.uriPrefix = uriPrefix;
    }

    @Nullable
    public final String getTotal_cash() {
        return this.total_cash;
    }

    public final void setTotal_cash(@Nullable String total_cash) {
        this.total_cash = total_cash;
    }

    @Nullable
    public final String getRedeemable_cash() {
        return this.redeemable_cash;
    }

    public final void setRedeemable_cash(@Nullable String redeemable_cash) {
        this.redeemable_cash = redeemable_cash;
    }

    @Nullable
    public final String getProduct_list_title() {
        return this.product_list_title;
    }

    public final void setProduct_list_title(@Nullable String product_list_title) {
        this.product_list_title = product_list_title;
    }

    @Nullable
    public final String getShare_msg() {
        return this.share_msg;
    }

    public final void setShare_msg(@Nullable String share_msg) {
        this.share_msg = share_msg;
    }

    @Nullable
    public final String getPromotion_type() {
        return this.promotion_type;
    }

    public final void setPromotion_type(@Nullable String promotion_type) {
        this.promotion_type = promotion_type;
    }

    @Nullable
    public final String getInstall_count() {
        return this.install_count;
    }

    public final void setInstall_count(@Nullable String install_count) {
        this.install_count = install_count;
    }

    @Nullable
    public final String getYearly_pkg_count() {
        return this.yearly_pkg_count;
    }

    public final void setYearly_pkg_count(@Nullable String yearly_pkg_count) {
        this.yearly_pkg_count = yearly_pkg_count;
    }

    @Nullable
    public final String getTotal_client_install_count() {
        return this.total_client_install_count;
    }

    public final void setTotal_client_install_count(@Nullable String total_client_install_count) {
        this.total_client_install_count = total_client_install_count;
    }

    @Nullable
    public final String getTotal_client_subscription_count() {
        return this.total_client_subscription_count;
    }

    public final void setTotal_client_subscription_count(@Nullable String total_client_subscription_count) {
        this.total_client_subscription_count = total_client_subscription_count;
    }

    @Nullable
    public final String getMin_redeem_limit_msg() {
        return this.min_redeem_limit_msg;
    }

    public final void setMin_redeem_limit_msg(@Nullable String min_redeem_limit_msg) {
        this.min_redeem_limit_msg = min_redeem_limit_msg;
    }
}
