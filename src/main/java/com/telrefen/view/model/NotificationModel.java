/*
 * Holds one notification record as a mutable bean: a long ntf_date and many String fields, each
 * with its own getter and setter. No method reads or writes any field other than its own, so the
 * class keeps no rule across fields. Fields with similar names are independent slots that must
 * each be set. Every String field starts as an empty string, so a fresh instance returns non-null
 * text until a setter stores null. Setters may be called in any order.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Declared final and with no explicit constructor, so instances are created empty through the
 * implicit default constructor and then filled by setters.
 */
public final class NotificationModel {
    /**
     * The only non-String field; as a primitive long it cannot be null and needs no empty-string
     * default.
     */
    private long ntf_date;
    @NotNull
    private String business_id ="";
    @Nullable
    private String nftSource ="";
    /**
     * Kept as a String rather than a boolean, so callers compare text and must handle both null
     * and the starting empty string themselves.
     */
    @Nullable
    private String ntf_is_read ="";
    @Nullable
    private String festivalDate ="";
    @Nullable
    private String type ="";
    @Nullable
    private String id ="";
    @Nullable
    private String title ="";
    @Nullable
    private String message ="";
    @Nullable
    private String client_id ="";
    @Nullable
    private String rt ="";
    @Nullable
    private String rm ="";
    @Nullable
    private String image ="";
    @Nullable
    private String offerPer ="";
    @Nullable
    private String fromFlag ="";
    @Nullable
    private String eventFrom ="";
    @Nullable
    private String previousScreen ="";
    @Nullable
    private String previousEventName ="";
    @Nullable
    private String available_data ="";
    @Nullable
    private String category_name ="";
    @Nullable
    private String category_id ="";
    /**
     * catId, category_id, category_name, catName and cat_name are five separate fields. Writing
     * one through its setter leaves the other four untouched, so code reading a category must know
     * which one its source filled.
     */
    @Nullable
    private String catId ="";
    @Nullable
    private String offer ="";
    @Nullable
    private String festival_name ="";
    @Nullable
    private String festival_id ="";
    /**
     * imgId, image_id and imageId are three independent id fields alongside image and image_type;
     * none is copied into another.
     */
    @Nullable
    private String imgId ="";
    @Nullable
    private String media_type ="";
    /**
     * Kept apart from media_type; the two can hold different values at the same time.
     */
    @Nullable
    private String mType ="";
    /**
     * sub_cat_id and subCatId are independent, as are custom_image_cat_id and customTemplateCatId
     * below.
     */
    @Nullable
    private String sub_cat_id ="";
    @Nullable
    private String subCatId ="";
    @Nullable
    private String custom_image_cat_id ="";
    @Nullable
    private String customTemplateCatId ="";
    @Nullable
    private String catName ="";
    @Nullable
    private String content ="";
    /**
     * sizeId and size_id are independent fields; nothing in this class reconciles them.
     */
    @Nullable
    private String sizeId ="";
    @Nullable
    private String size_id ="";
    @Nullable
    private String cat_name ="";
    /**
     * Width and height are stored as text. A caller turning them into numbers must parse them, and
     * Integer.parseInt on the starting empty string throws NumberFormatException.
     */
    @Nullable
    private String width ="";
    @Nullable
    private String height ="";
    @Nullable
    private String is_politics ="";
    /**
     * web_link and url are separate String fields; neither getter falls back to the other when its
     * own value is empty.
     */
    @Nullable
    private String web_link ="";
    @Nullable
    private String url ="";
    /**
     * business_name and businessName are independent, as are business_id and businessId.
     */
    @Nullable
    private String business_name ="";
    @Nullable
    private String businessName ="";
    @Nullable
    private String image_id ="";
    @Nullable
    private String imageId ="";
    @Nullable
    private String image_type ="";
    @Nullable
    private String businessId ="";

    @Nullable
    public final String getAvailable_data() {
        return this.available_data;
    }

    @Nullable
    public final String getBusinessId() {
        return this.businessId;
    }

    @Nullable
    public final String getBusinessName() {
        return this.businessName;
    }

    @NotNull
    public final String getBusiness_id() {
        return this.business_id;
    }

    @Nullable
    public final String getBusiness_name() {
        return this.business_name;
    }

    @Nullable
    public final String getCatId() {
        return this.catId;
    }

    @Nullable
    public final String getCatName() {
        return this.catName;
    }

    @Nullable
    public final String getCat_name() {
        return this.cat_name;
    }

    @Nullable
    public final String getCategory_id() {
        return this.category_id;
    }

    @Nullable
    public final String getCategory_name() {
        return this.category_name;
    }

    @Nullable
    public final String getClient_id() {
        return this.client_id;
    }

    @Nullable
    public final String getContent() {
        return this.content;
    }

    @Nullable
    public final String getCustomTemplateCatId() {
        return this.customTemplateCatId;
    }

    @Nullable
    public final String getCustom_image_cat_id() {
        return this.custom_image_cat_id;
    }

    @Nullable
    public final String getEventFrom() {
        return this.eventFrom;
    }

    /**
     * Returns the festival date as stored text, unlike ntf_date, which is a long; no parsing or
     * format is applied here.
     */
    @Nullable
    public final String getFestivalDate() {
        return this.festivalDate;
    }

    @Nullable
    public final String getFestival_id() {
        return this.festival_id;
    }

    @Nullable
    public final String getFestival_name() {
        return this.festival_name;
    }

    @Nullable
    public final String getFromFlag() {
        return this.fromFlag;
    }

    @Nullable
    public final String getHeight() {
        return this.height;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final String getImage() {
        return this.image;
    }

    @Nullable
    public final String getImageId() {
        return this.imageId;
    }

    @Nullable
    public final String getImage_id() {
        return this.image_id;
    }

    @Nullable
    public final String getImage_type() {
        return this.image_type;
    }

    @Nullable
    public final String getImgId() {
        return this.imgId;
    }

    @Nullable
    public final String getMType() {
        return this.mType;
    }

    @Nullable
    public final String getMedia_type() {
        return this.media_type;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    @Nullable
    public final String getNftSource() {
        return this.nftSource;
    }

    /**
     * Returns 0 for a model whose date was never set, so a caller cannot tell an unset date from
     * an explicit zero.
     */
    public final long getNtf_date() {
        return this.ntf_date;
    }

    @Nullable
    public final String getNtf_is_read() {
        return this.ntf_is_read;
    }

    @Nullable
    public final String getOffer() {
        return this.offer;
    }

    @Nullable
    public final String getOfferPer() {
        return this.offerPer;
    }

    @Nullable
    public final String getPreviousEventName() {
        return this.previousEventName;
    }

    @Nullable
    public final String getPreviousScreen() {
        return this.previousScreen;
    }

    @Nullable
    public final String getRm() {
        return this.rm;
    }

    @Nullable
    public final String getRt() {
        return this.rt;
    }

    @Nullable
    public final String getSizeId() {
        return this.sizeId;
    }

    @Nullable
    public final String getSize_id() {
        return this.size_id;
    }

    @Nullable
    public final String getSubCatId() {
        return this.subCatId;
    }

    @Nullable
    public final String getSub_cat_id() {
        return this.sub_cat_id;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final String getType() {
        return this.type;
    }

    @Nullable
    public final String getUrl() {
        return this.url;
    }

    @Nullable
    public final String getWeb_link() {
        return this.web_link;
    }

    @Nullable
    public final String getWidth() {
        return this.width;
    }

    /**
     * Getter for the is_politics field. It is named is_politics() rather than getIs_politics, so
     * code that expects the get prefix will not find it.
     */
    @Nullable
    public final String is_politics() {
        return this.is_politics;
    }

    public final void setAvailable_data(@Nullable String available_data) {
        this.available_data = available_data;
    }

    public final void setBusinessId(@Nullable String businessId) {
        this.businessId = businessId;
    }

    public final void setBusinessName(@Nullable String businessName) {
        this.businessName = businessName;
    }

    public final void setBusiness_id(@NotNull String business_id) {
        this.business_id = business_id;
    }

    public final void setBusiness_name(@Nullable String business_name) {
        this.business_name = business_name;
    }

    public final void setCatId(@Nullable String catId) {
        this.catId = catId;
    }

    public final void setCatName(@Nullable String catName) {
        this.catName = catName;
    }

    public final void setCat_name(@Nullable String cat_name) {
        this.cat_name = cat_name;
    }

    public final void setCategory_id(@Nullable String category_id) {
        this.category_id = category_id;
    }

    public final void setCategory_name(@Nullable String category_name) {
        this.category_name = category_name;
    }

    public final void setClient_id(@Nullable String client_id) {
        this.client_id = client_id;
    }

    public final void setContent(@Nullable String content) {
        this.content = content;
    }

    public final void setCustomTemplateCatId(@Nullable String customTemplateCatId) {
        this.customTemplateCatId = customTemplateCatId;
    }

    public final void setCustom_image_cat_id(@Nullable String custom_image_cat_id) {
        this.custom_image_cat_id = custom_image_cat_id;
    }

    public final void setEventFrom(@Nullable String eventFrom) {
        this.eventFrom = eventFrom;
    }

    public final void setFestivalDate(@Nullable String festivalDate) {
        this.festivalDate = festivalDate;
    }

    public final void setFestival_id(@Nullable String festival_id) {
        this.festival_id = festival_id;
    }

    public final void setFestival_name(@Nullable String festival_name) {
        this.festival_name = festival_name;
    }

    public final void setFromFlag(@Nullable String fromFlag) {
        this.fromFlag = fromFlag;
    }

    public final void setHeight(@Nullable String height) {
        this.height = height;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    public final void setImage(@Nullable String image) {
        this.image = image;
    }

    public final void setImageId(@Nullable String imageId) {
        this.imageId = imageId;
    }

    public final void setImage_id(@Nullable String image_id) {
        this.image_id = image_id;
    }

    public final void setImage_type(@Nullable String image_type) {
        this.image_type = image_type;
    }

    public final void setImgId(@Nullable String imgId) {
        this.imgId = imgId;
    }

    /**
     * Writes mType only; getMedia_type keeps returning its own value.
     */
    public final void setMType(@Nullable String mType) {
        this.mType = mType;
    }

    public final void setMedia_type(@Nullable String media_type) {
        this.media_type = media_type;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }

    public final void setNftSource(@Nullable String nftSource) {
        this.nftSource = nftSource;
    }

    /**
     * Accepts any long, including zero and negatives, with no range check.
     */
    public final void setNtf_date(long ntf_date) {
        this.ntf_date = ntf_date;
    }

    public final void setNtf_is_read(@Nullable String ntf_is_read) {
        this.ntf_is_read = ntf_is_read;
    }

    public final void setOffer(@Nullable String offer) {
        this.offer = offer;
    }

    public final void setOfferPer(@Nullable String offerPer) {
        this.offerPer = offerPer;
    }

    public final void setPreviousEventName(@Nullable String previousEventName) {
        this.previousEventName = previousEventName;
    }

    public final void setPreviousScreen(@Nullable String previousScreen) {
        this.previousScreen = previousScreen;
    }

    public final void setRm(@Nullable String rm) {
        this.rm = rm;
    }

    public final void setRt(@Nullable String rt) {
        this.rt = rt;
    }

    public final void setSizeId(@Nullable String sizeId) {
        this.sizeId = sizeId;
    }

    /**
     * Changes size_id only; getSizeId keeps returning whatever setSizeId last stored.
     */
    public final void setSize_id(@Nullable String size_id) {
        this.size_id = size_id;
    }

    public final void setSubCatId(@Nullable String subCatId) {
        this.subCatId = subCatId;
    }

    public final void setSub_cat_id(@Nullable String sub_cat_id) {
        this.sub_cat_id = sub_cat_id;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    public final void setType(@Nullable String type) {
        this.type = type;
    }

    public final void setUrl(@Nullable String url) {
        this.url = url;
    }

    public final void setWeb_link(@Nullable String web_link) {
        this.web_link = web_link;
    }

    public final void setWidth(@Nullable String width) {
        this.width = width;
    }

    /**
     * Pairs with is_politics(). Passing null here makes is_politics() return null, because no
     * default is restored.
     */
    public final void set_politics(@Nullable String is_politics) {
        this.is_politics = is_politics;
    }
}
