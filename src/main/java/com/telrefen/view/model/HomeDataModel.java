/*
 * Holds a large set of related values as one mutable object: plain strings, ArrayLists of item
 * models, and single nested models. The constructor gives every field a non-null starting value
 * (an empty string, an empty ArrayList, or a new nested instance), so a new object can be read
 * through any getter without null checks. Each getter returns the stored reference and each setter
 * overwrites it. Nothing is copied, validated or derived from another field, so the only order of
 * calls needed is to construct the object before using it.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Declared final, so no subclass can change how these accessors behave; the class has no logic
 * beyond storing and returning references.
 */
public final class HomeDataModel {

    /**
     * Starts as an empty list. getTrending_data hands out this same list, so a caller that adds to
     * the returned list changes this model directly.
     */
    @NotNull
    private ArrayList<TrendingModel> trending_data;

    /**
     * A single nested model rather than a list; the constructor creates one, so it is never null
     * unless a caller passes null to the setter.
     */
    @NotNull
    private CustomTemplateCategoryDataModel custom_template_cat_data;

    @NotNull
    private RecommendedDataModel recommended_data;

    /**
     * Holds SizeDataModel items, unlike the neighbouring lists, which hold CategoryDataModel
     * items.
     */
    @NotNull
    private ArrayList<SizeDataModel> size_data;

    @NotNull
    private ArrayList<CategoryDataModel> basic_data;

    @NotNull
    private ArrayList<CategoryDataModel> festival_data;

    /**
     * Shares its type with top_charts_data, but the constructor builds a separate instance for
     * each, so changes made through one getter never show up in the other unless a caller sets
     * both to the same object.
     */
    @NotNull
    private FavouriteDataModel favourite;

    @NotNull
    private FavouriteDataModel top_charts_data;

    @NotNull
    private UpComingFestivalData upcoming_festival;

    @NotNull
    private SubscriptionDataModel subscription_data;

    @NotNull
    private TrendingPopupDataModel trending_popup_data;

    @NotNull
    private ArrayList<FestivalDailyTagModel> festival_daily_tag_data;

    /**
     * Free text that defaults to "". Nothing in this class reads it or ties it to the other
     * fields.
     */
    @NotNull
    private String tag;

    @NotNull
    private SpinWinModel spin_win_data;

    @NotNull
    private FestivalAnimationModel festival_animation_data;

    /**
     * The six eprofile_* strings are independent. Each defaults to "" and none is computed from
     * another, so a caller must set each one explicitly.
     */
    @NotNull
    private String eprofile_publish;

    @NotNull
    private String eprofile_description;

    @NotNull
    private String eprofile_website_url;

    @NotNull
    private String eprofile_pdf_url;

    @NotNull
    private String eprofile_create_image;

    @NotNull
    private String eprofile_create_image_small;

    /**
     * Kept as a String rather than a boolean, so callers must compare text. The default "" matches
     * no non-empty marker a caller might test for.
     */
    @NotNull
    private String is_ward_set;

    @NotNull
    private String ward_set_msg;

    @NotNull
    private String ward_btn_text;

    @NotNull
    private String ward_title;

    @NotNull
    private String city_name;

    /**
     * Looks numeric but is stored as text. Calling Integer.parseInt on the default "" throws
     * NumberFormatException, so callers must handle the empty case before doing arithmetic.
     */
    @NotNull
    private String total_ref_point;

    @NotNull
    private String is_new_feed;

    /**
     * category_data and category_image_data have the same element type but are two separate lists,
     * each created empty by the constructor.
     */
    @NotNull
    private ArrayList<CategoryDataModel> category_data;

    @NotNull
    private ArrayList<CategoryDataModel> category_image_data;

    @NotNull
    private String story_thumb;

    /**
     * A count kept as text. Any caller that needs a number must parse it, and an unset value is
     * "", not "0".
     */
    @NotNull
    private String story_count;

    @NotNull
    private String create_your_own_banner;

    @NotNull
    private String digital_card_banner;

    @NotNull
    private String digital_card_url;

    @NotNull
    private String request_for_custom_frame;

    @NotNull
    private String request_for_custom_frame_btn_text;

    @NotNull
    private String request_for_custom_frame_title;

    @NotNull
    private String request_for_custom_frame_description;

    /**
     * One of only two string fields whose default is not "". It starts as "N", so a caller testing
     * for "N" sees a match before anything has been set.
     */
    @NotNull
    private String is_show_after_one_image_download_subscription_popup;

    @NotNull
    private DailyBonusDataModel daily_bonus_data;

    @NotNull
    private SmallPromotionalBannerModel small_promotional_banner;

    @NotNull
    private String new_frame_flow;

    /**
     * total_page and page_no are both strings. Comparing them with String.compareTo is
     * lexicographic, so "10" sorts before "9"; parse both to numbers before comparing.
     */
    @NotNull
    private String total_page;

    @NotNull
    private String page_no;

    /**
     * A version kept as plain text. A lexicographic comparison would put "1.10" before "1.9", so
     * any version ordering has to be done outside this class.
     */
    @NotNull
    private String latestAppVersion;

    /**
     * Starts as "Y", the other non-empty string default. Compare it with "N" on
     * is_show_after_one_image_download_subscription_popup, which starts as "N".
     */
    @NotNull
    private String isShowUpdateLayout;

    @NotNull
    private String isInAppUpdate;

    @NotNull
    private String isInAppUpdateFlexible;

    @NotNull
    private String is_business_setup;

    /**
     * Despite the array-like name, this holds one SampleFrameModel, not a list.
     */
    @NotNull
    private SampleFrameModel sample_frame_array;

    /**
     * Another numeric-looking string. Its default is "", so anything that parses it must handle
     * the unset case.
     */
    @NotNull
    private String business_setup_progress;

    @NotNull
    private ArrayList<BusinessTypeModel> popular_business_type_array;

    @NotNull
    private GiftPackageModel gift_package_popup;

    @NotNull
    private String animated_video_banner;

    @NotNull
    private String animated_video_banner_position;

    /**
     * Kept as raw text. This class never parses it, so malformed content is only found by
     * whichever caller decodes it.
     */
    @NotNull
    private String marketplace_banner_json;

    @NotNull
    private String marketplace_banner_position;

    /**
     * trending_search_data and popular_search_data reuse CategoryDataModel as their element type
     * and start as two separate empty lists.
     */
    @NotNull
    private ArrayList<CategoryDataModel> trending_search_data;

    @NotNull
    private ArrayList<CategoryDataModel> popular_search_data;

    @NotNull
    private ArrayList<NewFutureModel> new_future;

    /**
     * exit_poup_text, exit_poup_type and exit_poup_btn_txt are set independently. Setting one does
     * not clear or check the others.
     */
    @NotNull
    private String exit_poup_text;

    @NotNull
    private String exit_poup_type;

    @NotNull
    private String exit_poup_btn_txt;

    /**
     * Returns the stored reference unchanged. Strings are immutable, so callers cannot change this
     * field through the returned value.
     */
    @NotNull
    public final String getEprofile_publish() {
        return this.eprofile_publish;
    }

    public final void setEprofile_publish(@NotNull String eprofile_publish) {
        this.eprofile_publish = eprofile_publish;
    }

    @NotNull
    public final String getEprofile_description() {
        return this.eprofile_description;
    }

    public final void setEprofile_description(@NotNull String eprofile_description) {
        this.eprofile_description = eprofile_description;
    }

    @NotNull
    public final String getEprofile_website_url() {
        return this.eprofile_website_url;
    }

    public final void setEprofile_website_url(@NotNull String eprofile_website_url) {
        this.eprofile_website_url = eprofile_website_url;
    }

    @NotNull
    public final String getEprofile_pdf_url() {
        return this.eprofile_pdf_url;
    }

    public final void setEprofile_pdf_url(@NotNull String eprofile_pdf_url) {
        this.eprofile_pdf_url = eprofile_pdf_url;
    }

    @NotNull
    public final String getEprofile_create_image() {
        return this.eprofile_create_image;
    }

    public final void setEprofile_create_image(@NotNull String eprofile_create_image) {
        this.eprofile_create_image = eprofile_create_image;
    }

    @NotNull
    public final String getEprofile_create_image_small() {
        return this.eprofile_create_image_small;
    }

    public final void setEprofile_create_image_small(@NotNull String eprofile_create_image_small) {
        this.eprofile_create_image_small = eprofile_create_image_small;
    }

    /**
     * Named without a get prefix and returns a String rather than a boolean. Code that looks for
     * bean-style getters may not pair it with set_ward_set.
     */
    @NotNull
    public final String is_ward_set() {
        return this.is_ward_set;
    }

    /**
     * Its name drops the "is" from the field. It pairs with is_ward_set() and stores the given
     * string as is.
     */
    public final void set_ward_set(@NotNull String is_ward_set) {
        this.is_ward_set = is_ward_set;
    }

    @NotNull
    public final String getWard_set_msg() {
        return this.ward_set_msg;
    }

    public final void setWard_set_msg(@NotNull String ward_set_msg) {
        this.ward_set_msg = ward_set_msg;
    }

    @NotNull
    public final String getWard_btn_text() {
        return this.ward_btn_text;
    }

    public final void setWard_btn_text(@NotNull String ward_btn_text) {
        this.ward_btn_text = ward_btn_text;
    }

    @NotNull
    public final String getWard_title() {
        return this.ward_title;
    }

    public final void setWard_title(@NotNull String ward_title) {
        this.ward_title = ward_title;
    }

    @NotNull
    public final String getCity_name() {
        return this.city_name;
    }

    public final void setCity_name(@NotNull String city_name) {
        this.city_name = city_name;
    }

    @NotNull
    public final String getTotal_ref_point() {
        return this.total_ref_point;
    }

    public final void setTotal_ref_point(@NotNull String total_ref_point) {
        this.total_ref_point = total_ref_point;
    }

    @NotNull
    public final String is_new_feed() {
        return this.is_new_feed;
    }

    public final void set_new_feed(@NotNull String is_new_feed) {
        this.is_new_feed = is_new_feed;
    }

    /**
     * Hands out the live list. Example: getCategory_data().clear() empties this model's list,
     * because no copy is made.
     */
    @NotNull
    public final ArrayList<CategoryDataModel> getCategory_data() {
        return this.category_data;
    }

    /**
     * Stores the caller's list itself. A list obtained earlier from getCategory_data still points
     * to the old list and no longer reflects this model.
     */
    public final void setCategory_data(@NotNull ArrayList<CategoryDataModel> category_data) {
        this.category_data = category_data;
    }

    @NotNull
    public final ArrayList<CategoryDataModel> getCategory_image_data() {
        return this.category_image_data;
    }

    public final void setCategory_image_data(@NotNull ArrayList<CategoryDataModel> category_image_data) {
        this.category_image_data = category_image_data;
    }

    @NotNull
    public final String getStory_thumb() {
        return this.story_thumb;
    }

    public final void setStory_thumb(@NotNull String story_thumb) {
        this.story_thumb = story_thumb;
    }

    @NotNull
    public final String getStory_count() {
        return this.story_count;
    }

    public final void setStory_count(@NotNull String story_count) {
        this.story_count = story_count;
    }

    @NotNull
    public final String getCreate_your_own_banner() {
        return this.create_your_own_banner;
    }

    public final void setCreate_your_own_banner(@NotNull String create_your_own_banner) {
        this.create_your_own_banner = create_your_own_banner;
    }

    @NotNull
    public final String getDigital_card_banner() {
        return this.digital_card_banner;
    }

    public final void setDigital_card_banner(@NotNull String digital_card_banner) {
        this.digital_card_banner = digital_card_banner;
    }

    @NotNull
    public final String getDigital_card_url() {
        return this.digital_card_url;
    }

    public final void setDigital_card_url(@NotNull String digital_card_url) {
        this.digital_card_url = digital_card_url;
    }

    @NotNull
    public final String getRequest_for_custom_frame() {
        return this.request_for_custom_frame;
    }

    public final void setRequest_for_custom_frame(@NotNull String request_for_custom_frame) {
        this.request_for_custom_frame = request_for_custom_frame;
    }

    @NotNull
    public final String getRequest_for_custom_frame_btn_text() {
        return this.request_for_custom_frame_btn_text;
    }

    public final void setRequest_for_custom_frame_btn_text(@NotNull String request_for_custom_frame_btn_text) {
        this.request_for_custom_frame_btn_text = request_for_custom_frame_btn_text;
    }

    @NotNull
    public final String getRequest_for_custom_frame_title() {
        return this.request_for_custom_frame_title;
    }

    public final void setRequest_for_custom_frame_title(@NotNull String request_for_custom_frame_title) {
        this.request_for_custom_frame_title = request_for_custom_frame_title;
    }

    @NotNull
    public final String getRequest_for_custom_frame_description() {
        return this.request_for_custom_frame_description;
    }

    public final void setRequest_for_custom_frame_description(@NotNull String request_for_custom_frame_description) {
        this.request_for_custom_frame_description = request_for_custom_frame_description;
    }

    /**
     * Returns the flag as text, defaulting to "N" until a caller sets something else.
     */
    @NotNull
    public final String is_show_after_one_image_download_subscription_popup() {
        return this.is_show_after_one_image_download_subscription_popup;
    }

    public final void set_show_after_one_image_download_subscription_popup(@NotNull String is_show_after_one_image_download_subscription_popup) {
        this.is_show_after_one_image_download_subscription_popup = is_show_after_one_image_download_subscription_popup;
    }

    @NotNull
    public final String getNew_frame_flow() {
        return this.new_frame_flow;
    }

    public final void setNew_frame_flow(@NotNull String new_frame_flow) {
        this.new_frame_flow = new_frame_flow;
    }

    @NotNull
    public final String getTotal_page() {
        return this.total_page;
    }

    public final void setTotal_page(@NotNull String total_page) {
        this.total_page = total_page;
    }

    @NotNull
    public final String getPage_no() {
        return this.page_no;
    }

    public final void setPage_no(@NotNull String page_no) {
        this.page_no = page_no;
    }

    @NotNull
    public final String getLatestAppVersion() {
        return this.latestAppVersion;
    }

    public final void setLatestAppVersion(@NotNull String latestAppVersion) {
        this.latestAppVersion = latestAppVersion;
    }

    /**
     * Returns a String, not a boolean, even though its name starts with "is". Its default is "Y".
     */
    @NotNull
    public final String isShowUpdateLayout() {
        return this.isShowUpdateLayout;
    }

    public final void setShowUpdateLayout(@NotNull String isShowUpdateLayout) {
        this.isShowUpdateLayout = isShowUpdateLayout;
    }

    @NotNull
    public final String isInAppUpdate() {
        return this.isInAppUpdate;
    }

    /**
     * Named like a boolean setter but stores any string given, with no check on its content.
     */
    public final void setInAppUpdate(@NotNull String isInAppUpdate) {
        this.isInAppUpdate = isInAppUpdate;
    }

    @NotNull
    public final String isInAppUpdateFlexible() {
        return this.isInAppUpdateFlexible;
    }

    public final void setInAppUpdateFlexible(@NotNull String isInAppUpdateFlexible) {
        this.isInAppUpdateFlexible = isInAppUpdateFlexible;
    }

    @NotNull
    public final String is_business_setup() {
        return this.is_business_setup;
    }

    public final void set_business_setup(@NotNull String is_business_setup) {
        this.is_business_setup = is_business_setup;
    }

    /**
     * Returns the single nested SampleFrameModel created in the constructor, or whatever a later
     * setter stored.
     */
    @NotNull
    public final SampleFrameModel getSample_frame_array() {
        return this.sample_frame_array;
    }

    public final void setSample_frame_array(@NotNull SampleFrameModel sample_frame_array) {
        this.sample_frame_array = sample_frame_array;
    }

    @NotNull
    public final String getBusiness_setup_progress() {
        return this.business_setup_progress;
    }

    public final void setBusiness_setup_progress(@NotNull String business_setup_progress) {
        this.business_setup_progress = business_setup_progress;
    }

    /**
     * The returned list is the model's own, so sorting or filtering it in place changes what every
     * later caller sees.
     */
    @NotNull
    public final ArrayList<BusinessTypeModel> getPopular_business_type_array() {
        return this.popular_business_type_array;
    }

    public final void setPopular_business_type_array(@NotNull ArrayList<BusinessTypeModel> popular_business_type_array) {
        this.popular_business_type_array = popular_business_type_array;
    }

    @NotNull
    public final String getAnimated_video_banner() {
        return this.animated_video_banner;
    }

    public final void setAnimated_video_banner(@NotNull String animated_video_banner) {
        this.animated_video_banner = animated_video_banner;
    }

    @NotNull
    public final String getAnimated_video_banner_position() {
        return this.animated_video_banner_position;
    }

    public final void setAnimated_video_banner_position(@NotNull String animated_video_banner_position) {
        this.animated_video_banner_position = animated_video_banner_position;
    }

    /**
     * Returns the raw text without parsing. A caller that decodes it must cope with the default
     * "".
     */
    @NotNull
    public final String getMarketplace_banner_json() {
        return this.marketplace_banner_json;
    }

    public final void setMarketplace_banner_json(@NotNull String marketplace_banner_json) {
        this.marketplace_banner_json = marketplace_banner_json;
    }

    @NotNull
    public final String getMarketplace_banner_position() {
        return this.marketplace_banner_position;
    }

    public final void setMarketplace_banner_position(@NotNull String marketplace_banner_position) {
        this.marketplace_banner_position = marketplace_banner_position;
    }

    @NotNull
    public final ArrayList<CategoryDataModel> getTrending_search_data() {
        return this.trending_search_data;
    }

    public final void setTrending_search_data(@NotNull ArrayList<CategoryDataModel> trending_search_data) {
        this.trending_search_data = trending_search_data;
    }

    @NotNull
    public final ArrayList<CategoryDataModel> getPopular_search_data() {
        return this.popular_search_data;
    }

    public final void setPopular_search_data(@NotNull ArrayList<CategoryDataModel> popular_search_data) {
        this.popular_search_data = popular_search_data;
    }

    /**
     * Returns the model's own list, which is empty until a caller adds items or replaces it with
     * setNew_future.
     */
    @NotNull
    public final ArrayList<NewFutureModel> getNew_future() {
        return this.new_future;
    }

    public final void setNew_future(@NotNull ArrayList<NewFutureModel> new_future) {
        this.new_future = new_future;
    }

    @NotNull
    public final GiftPackageModel getGift_package_popup() {
        return this.gift_package_popup;
    }

    public final void setGift_package_popup(@NotNull GiftPackageModel gift_package_popup) {
        this.gift_package_popup = gift_package_popup;
    }

    @NotNull
    public final CustomTemplateCategoryDataModel getCustom_template_cat_data() {
        return this.custom_template_cat_data;
    }

    public final void setCustom_template_cat_data(@NotNull CustomTemplateCategoryDataModel custom_template_cat_data) {
        this.custom_template_cat_data = custom_template_cat_data;
    }

    @NotNull
    public final String getExit_poup_text() {
        return this.exit_poup_text;
    }

    public final void setExit_poup_text(@NotNull String exit_poup_text) {
        this.exit_poup_text = exit_poup_text;
    }

    @NotNull
    public final String getExit_poup_type() {
        return this.exit_poup_type;
    }

    public final void setExit_poup_type(@NotNull String exit_poup_type) {
        this.exit_poup_type = exit_poup_type;
    }

    @NotNull
    public final String getExit_poup_btn_txt() {
        return this.exit_poup_btn_txt;
    }

    public final void setExit_poup_btn_txt(@NotNull String exit_poup_btn_txt) {
        this.exit_poup_btn_txt = exit_poup_btn_txt;
    }

    /**
     * Returns the nested bonus model. It is non-null by default because the constructor creates
     * one.
     */
    @NotNull
    public final DailyBonusDataModel getDaily_bonus_data() {
        return this.daily_bonus_data;
    }

    public final void setDaily_bonus_data(@NotNull DailyBonusDataModel daily_bonus_data) {
        this.daily_bonus_data = daily_bonus_data;
    }

    @NotNull
    public final SmallPromotionalBannerModel getSmall_promotional_banner() {
        return this.small_promotional_banner;
    }

    /**
     * Overwrites the nested banner model. Any reference a caller kept to the previous instance no
     * longer affects this model.
     */
    public final void setSmall_promotional_banner(@NotNull SmallPromotionalBannerModel small_promotional_banner) {
        this.small_promotional_banner = small_promotional_banner;
    }

    @NotNull
    public final String getTag() {
        return this.tag;
    }

    public final void setTag(@NotNull String tag) {
        this.tag = tag;
    }

    @NotNull
    public final SpinWinModel getSpin_win_data() {
        return this.spin_win_data;
    }

    public final void setSpin_win_data(@NotNull SpinWinModel spin_win_data) {
        this.spin_win_data = spin_win_data;
    }

    @NotNull
    public final FestivalAnimationModel getFestival_animation_data() {
        return this.festival_animation_data;
    }

    public final void setFestival_animation_data(@NotNull FestivalAnimationModel festival_animation_data) {
        this.festival_animation_data = festival_animation_data;
    }

    /**
     * The list is shared with the caller, so items added through the returned list become part of
     * this model.
     */
    @NotNull
    public final ArrayList<FestivalDailyTagModel> getFestival_daily_tag_data() {
        return this.festival_daily_tag_data;
    }

    public final void setFestival_daily_tag_data(@NotNull ArrayList<FestivalDailyTagModel> festival_daily_tag_data) {
        this.festival_daily_tag_data = festival_daily_tag_data;
    }

    @NotNull
    public final TrendingPopupDataModel getTrending_popup_data() {
        return this.trending_popup_data;
    }

    public final void setTrending_popup_data(@NotNull TrendingPopupDataModel trending_popup_data) {
        this.trending_popup_data = trending_popup_data;
    }

    @NotNull
    public final SubscriptionDataModel getSubscription_data() {
        return this.subscription_data;
    }

    public final void setSubscription_data(@NotNull SubscriptionDataModel subscription_data) {
        this.subscription_data = subscription_data;
    }

    @NotNull
    public final UpComingFestivalData getUpcoming_festival() {
        return this.upcoming_festival;
    }

    public final void setUpcoming_festival(@NotNull UpComingFestivalData upcoming_festival) {
        this.upcoming_festival = upcoming_festival;
    }

    /**
     * Returns the instance kept for top charts, which is separate from getFavourite's instance
     * unless a caller sets both to the same object.
     */
    @NotNull
    public final FavouriteDataModel getTop_charts_data() {
        return this.top_charts_data;
    }

    public final void setTop_charts_data(@NotNull FavouriteDataModel top_charts_data) {
        this.top_charts_data = top_charts_data;
    }

    @NotNull
    public final FavouriteDataModel getFavourite() {
        return this.favourite;
    }

    /**
     * Storing an object that is also stored in top_charts_data makes the two fields share state: a
     * change through either getter then shows through both.
     */
    public final void setFavourite(@NotNull FavouriteDataModel favourite) {
        this.favourite = favourite;
    }

    @NotNull
    public final ArrayList<CategoryDataModel> getBasic_data() {
        return this.basic_data;
    }

    public final void setBasic_data(@NotNull ArrayList<CategoryDataModel> basic_data) {
        this.basic_data = basic_data;
    }

    @NotNull
    public final ArrayList<CategoryDataModel> getFestival_data() {
        return this.festival_data;
    }

    public final void setFestival_data(@NotNull ArrayList<CategoryDataModel> festival_data) {
        this.festival_data = festival_data;
    }

    /**
     * The returned list is mutable and shared; the model keeps no private copy.
     */
    @NotNull
    public final ArrayList<SizeDataModel> getSize_data() {
        return this.size_data;
    }

    public final void setSize_data(@NotNull ArrayList<SizeDataModel> size_data) {
        this.size_data = size_data;
    }

    @NotNull
    public final RecommendedDataModel getRecommended_data() {
        return this.recommended_data;
    }

    public final void setRecommended_data(@NotNull RecommendedDataModel recommended_data) {
        this.recommended_data = recommended_data;
    }

    /**
     * Returns the live trending list. Adding items through it has the same effect as building a
     * new list and passing it to setTrending_data.
     */
    @NotNull
    public final ArrayList<TrendingModel> getTrending_data() {
        return this.trending_data;
    }

    public final void setTrending_data(@NotNull ArrayList<TrendingModel> trending_data) {
        this.trending_data = trending_data;
    }

    public HomeDataModel() {
        // Each list field gets its own new ArrayList, so no two fields or two HomeDataModel
        // objects start out sharing a list.
        this.trending_data = new ArrayList<>();
        this.custom_template_cat_data = new CustomTemplateCategoryDataModel();
        this.recommended_data = new RecommendedDataModel();
        this.size_data = new ArrayList<>();
        this.basic_data = new ArrayList<>();
        this.festival_data = new ArrayList<>();
        this.favourite = new FavouriteDataModel();
        // A second FavouriteDataModel, separate from the one assigned to favourite just above.
        this.top_charts_data = new FavouriteDataModel();
        this.upcoming_festival = new UpComingFestivalData();
        this.subscription_data = new SubscriptionDataModel();
        this.trending_popup_data = new TrendingPopupDataModel();
        this.festival_daily_tag_data = new ArrayList<>();
        // "" marks an unset text value throughout this constructor. The two exceptions follow
        // below.
        this.tag = "";
        this.spin_win_data = new SpinWinModel();
        this.festival_animation_data = new FestivalAnimationModel();
        this.eprofile_publish = "";
        this.eprofile_description = "";
        this.eprofile_website_url = "";
        this.eprofile_pdf_url = "";
        this.eprofile_create_image = "";
        this.eprofile_create_image_small = "";
        this.is_ward_set = "";
        this.ward_set_msg = "";
        this.ward_btn_text = "";
        this.ward_title = "";
        this.city_name = "";
        this.total_ref_point = "";
        this.is_new_feed = "";
        this.category_data = new ArrayList<>();
        this.category_image_data = new ArrayList<>();
        this.story_thumb = "";
        this.story_count = "";
        this.create_your_own_banner = "";
        this.digital_card_banner = "";
        this.digital_card_url = "";
        this.request_for_custom_frame = "";
        this.request_for_custom_frame_btn_text = "";
        this.request_for_custom_frame_title = "";
        this.request_for_custom_frame_description = "";
        // Starts as "N" rather than "", so a caller testing for "N" matches before any setter
        // runs.
        this.is_show_after_one_image_download_subscription_popup = "N";
        this.daily_bonus_data = new DailyBonusDataModel();
        this.small_promotional_banner = new SmallPromotionalBannerModel();
        this.new_frame_flow = "";
        this.total_page = "";
        this.page_no = "";
        this.latestAppVersion = "";
        // Starts as "Y", the only other non-empty string default in this constructor.
        this.isShowUpdateLayout = "Y";
        this.isInAppUpdate = "";
        this.isInAppUpdateFlexible = "";
        this.is_business_setup = "";
        // A single new SampleFrameModel, matching the field's non-list type.
        this.sample_frame_array = new SampleFrameModel();
        this.business_setup_progress = "";
        this.popular_business_type_array = new ArrayList<>();
        this.gift_package_popup = new GiftPackageModel();
        this.animated_video_banner = "";
        this.animated_video_banner_position = "";
        this.marketplace_banner_json = "";
        this.marketplace_banner_position = "";
        this.trending_search_data = new ArrayList<>();
        this.popular_search_data = new ArrayList<>();
        // new_future starts empty like the other list fields, so callers can iterate it straight
        // away and the loop simply does nothing.
        this.new_future = new ArrayList<>();
        this.exit_poup_text = "";
        this.exit_poup_type = "";
        // The last exit_poup_* default. After this line every field is non-null, which the
        // getters' @NotNull annotations declare.
        this.exit_poup_btn_txt = "";
    }
}
