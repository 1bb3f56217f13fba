/*
 * Describes one footer: its id, its preview and footer images, a selection flag, and three lists
 * holding element placements, borders and similar footers. The similar_footer_data list holds
 * further DefaultFrameNew objects, so a footer can nest others of its own type as deep as the data
 * goes. Every field starts as an empty string or an empty list.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class DefaultFrameNew {

    @NotNull
    private String footer_id = "";

    @NotNull
    private String preview_img = "";

    @NotNull
    private String footer_img = "";

    @NotNull
    private ArrayList<DefaultFrameElement> footer_element_data = new ArrayList<>();

    @NotNull
    private ArrayList<DefaultFrameBorder> border_data = new ArrayList<>();

    /**
     * Because this list holds the same type, code that walks it recursively ends where a list is
     * empty, which is the default state.
     */
    @NotNull
    private ArrayList<DefaultFrameNew> similar_footer_data = new ArrayList<>();

    @NotNull
    private String is_selected = "";

    /**
     * List getters hand back the stored list itself, and list setters keep the caller's list.
     * Either way, both sides share one instance afterward.
     */
    @NotNull
    public final ArrayList<DefaultFrameBorder> getBorder_data() {
        return this.border_data;
    }

    @NotNull
    public final ArrayList<DefaultFrameElement> getFooter_element_data() {
        return this.footer_element_data;
    }

    @NotNull
    public final String getFooter_id() {
        return this.footer_id;
    }

    @NotNull
    public final String getFooter_img() {
        return this.footer_img;
    }

    @NotNull
    public final String getPreview_img() {
        return this.preview_img;
    }

    @NotNull
    public final ArrayList<DefaultFrameNew> getSimilar_footer_data() {
        return this.similar_footer_data;
    }

    @NotNull
    public final String is_selected() {
        return this.is_selected;
    }

    public final void setBorder_data(@NotNull ArrayList<DefaultFrameBorder> border_data) {
        this.border_data = border_data;
    }

    public final void setFooter_element_data(@NotNull ArrayList<DefaultFrameElement> footer_element_data) {
        this.footer_element_data = footer_element_data;
    }

    public final void setFooter_id(@NotNull String footer_id) {
        this.footer_id = footer_id;
    }

    public final void setFooter_img(@NotNull String footer_img) {
        this.footer_img = footer_img;
    }

    public final void setPreview_img(@NotNull String preview_img) {
        this.preview_img = preview_img;
    }

    public final void setSimilar_footer_data(@NotNull ArrayList<DefaultFrameNew> similar_footer_data) {
        this.similar_footer_data = similar_footer_data;
    }

    public final void set_selected(@NotNull String is_selected) {
        this.is_selected = is_selected;
    }
}
