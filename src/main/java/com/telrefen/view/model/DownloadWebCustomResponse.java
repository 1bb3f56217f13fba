/*
 * Bundles a base64 String, a Gson JsonObject and five id or type Strings into one mutable holder.
 * All Strings start as "" and the JsonObject as an empty object, so no getter returns null on a
 * fresh instance. The class only stores values and hands them back. It does not parse the JSON,
 * decode the base64 text or relate the ids to each other.
 */
package com.telrefen.view.model;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

public final class DownloadWebCustomResponse {
    /**
     * No encoding or decoding happens here; the content is whatever text the setter was last
     * given.
     */
    @NotNull
    private String base64 = "";
    /**
     * Each instance starts with its own new JsonObject created by the no-argument constructor, so getJson
     * never returns null by default.
     */
    @NotNull
    private JsonObject json = new JsonObject();
    @NotNull
    private String category_id = "";
    @NotNull
    private String category_type = "";
    @NotNull
    private String image_id = "";
    @NotNull
    private String image_size_id = "";
    @NotNull
    private String history_id = "";

    @NotNull
    public final String getBase64() {
        return this.base64;
    }

    @NotNull
    public final String getCategory_id() {
        return this.category_id;
    }

    @NotNull
    public final String getCategory_type() {
        return this.category_type;
    }

    @NotNull
    public final String getHistory_id() {
        return this.history_id;
    }

    @NotNull
    public final String getImage_id() {
        return this.image_id;
    }

    @NotNull
    public final String getImage_size_id() {
        return this.image_size_id;
    }

    /**
     * Returns the same JsonObject instance it holds, so adding properties to the result changes
     * this response. setJson replaces that instance rather than merging into it.
     */
    @NotNull
    public final JsonObject getJson() {
        return this.json;
    }

    public final void setBase64(@NotNull String base64) {
        this.base64 = base64;
    }

    public final void setCategory_id(@NotNull String category_id) {
        this.category_id = category_id;
    }

    public final void setCategory_type(@NotNull String category_type) {
        this.category_type = category_type;
    }

    public final void setHistory_id(@NotNull String history_id) {
        this.history_id = history_id;
    }

    public final void setImage_id(@NotNull String image_id) {
        this.image_id = image_id;
    }

    public final void setImage_size_id(@NotNull String image_size_id) {
        this.image_size_id = image_size_id;
    }

    public final void setJson(@NotNull JsonObject json) {
        this.json = json;
    }
}
