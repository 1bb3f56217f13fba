/*
 * Describes one animated video item as ten text fields and three lists of strings, all defaulting
 * to empty values so reads never see null after construction. Getters hand back the stored
 * objects, so the three lists are shared: adding to a list from getFont_file_data,
 * getChangeable_images_data or getChangeable_texts_data changes this object. Setters guard against
 * null with the Kotlin runtime check and then keep the caller's reference. The class is
 * Serializable, so its lists and strings go with it when it is written out.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class AnimatedVideo implements Serializable {
    @NotNull
    private String audio_file;

    @NotNull
    private String category_id;

    @NotNull
    private String category_name;

    @NotNull
    private ArrayList<String> changeable_images_data;

    @NotNull
    private ArrayList<String> changeable_texts_data;

    @NotNull
    private String cnt_type;

    @NotNull
    private ArrayList<String> font_file_data;

    /**
     * Size is kept as text, not a number. Code that needs arithmetic must parse it, and the empty
     * default is not a number.
     */
    @NotNull
    private String height;

    @NotNull
    private String id;

    @NotNull
    private String json_file;

    @NotNull
    private String language_name;

    @NotNull
    private String preview_file;

    /**
     * Stored as text like height, with the same need to parse before numeric use.
     */
    @NotNull
    private String width;

    /**
     * Each list gets its own new ArrayList here, so two AnimatedVideo instances never share a list
     * unless a setter makes them.
     */
    public AnimatedVideo() {
        this.id = "";
        this.category_id = "";
        this.category_name = "";
        this.cnt_type = "";
        this.width = "";
        this.height = "";
        this.language_name = "";
        this.preview_file = "";
        this.audio_file = "";
        this.json_file = "";
        this.font_file_data = new ArrayList<>();
        this.changeable_images_data = new ArrayList<>();
        this.changeable_texts_data = new ArrayList<>();
    }

    @NotNull
    public final String getAudio_file() {
        return this.audio_file;
    }

    @NotNull
    public final String getCategory_id() {
        return this.category_id;
    }

    @NotNull
    public final String getCategory_name() {
        return this.category_name;
    }

    /**
     * Returns the live list, not a copy. Edits made through it show up in this object and in
     * anything else holding the same list.
     */
    @NotNull
    public final ArrayList<String> getChangeable_images_data() {
        return this.changeable_images_data;
    }

    @NotNull
    public final ArrayList<String> getChangeable_texts_data() {
        return this.changeable_texts_data;
    }

    @NotNull
    public final String getCnt_type() {
        return this.cnt_type;
    }

    @NotNull
    public final ArrayList<String> getFont_file_data() {
        return this.font_file_data;
    }

    @NotNull
    public final String getHeight() {
        return this.height;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    @NotNull
    public final String getJson_file() {
        return this.json_file;
    }

    @NotNull
    public final String getLanguage_name() {
        return this.language_name;
    }

    @NotNull
    public final String getPreview_file() {
        return this.preview_file;
    }

    @NotNull
    public final String getWidth() {
        return this.width;
    }

    public final void setAudio_file(@NotNull String audio_file) {
        Intrinsics.checkNotNullParameter(audio_file, "<set-?>");
        this.audio_file = audio_file;
    }

    public final void setCategory_id(@NotNull String category_id) {
        Intrinsics.checkNotNullParameter(category_id, "<set-?>");
        this.category_id = category_id;
    }

    public final void setCategory_name(@NotNull String category_name) {
        Intrinsics.checkNotNullParameter(category_name, "<set-?>");
        this.category_name = category_name;
    }

    /**
     * Keeps the passed list itself, so later changes the caller makes to that list are seen here
     * too.
     */
    public final void setChangeable_images_data(@NotNull ArrayList<String> changeable_images_data) {
        Intrinsics.checkNotNullParameter(changeable_images_data, "<set-?>");
        this.changeable_images_data = changeable_images_data;
    }

    public final void setChangeable_texts_data(@NotNull ArrayList<String> changeable_texts_data) {
        Intrinsics.checkNotNullParameter(changeable_texts_data, "<set-?>");
        this.changeable_texts_data = changeable_texts_data;
    }

    public final void setCnt_type(@NotNull String cnt_type) {
        Intrinsics.checkNotNullParameter(cnt_type, "<set-?>");
        this.cnt_type = cnt_type;
    }

    /**
     * A null list is refused with an exception, and the previous list stays in place.
     */
    public final void setFont_file_data(@NotNull ArrayList<String> font_file_data) {
        Intrinsics.checkNotNullParameter(font_file_data, "<set-?>");
        this.font_file_data = font_file_data;
    }

    public final void setHeight(@NotNull String height) {
        Intrinsics.checkNotNullParameter(height, "<set-?>");
        this.height = height;
    }

    public final void setId(@NotNull String id) {
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    /**
     * Any non-null string is accepted; its content is not checked.
     */
    public final void setJson_file(@NotNull String json_file) {
        Intrinsics.checkNotNullParameter(json_file, "<set-?>");
        this.json_file = json_file;
    }

    public final void setLanguage_name(@NotNull String language_name) {
        Intrinsics.checkNotNullParameter(language_name, "<set-?>");
        this.language_name = language_name;
    }

    public final void setPreview_file(@NotNull String preview_file) {
        Intrinsics.checkNotNullParameter(preview_file, "<set-?>");
        this.preview_file = preview_file;
    }

    /**
     * Same text-only rule as setHeight: nothing checks that the value is numeric.
     */
    public final void setWidth(@NotNull String width) {
        Intrinsics.checkNotNullParameter(width, "<set-?>");
        this.width = width;
    }
}
