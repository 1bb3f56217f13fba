/*
 * Describes one collage image: width and height as text, a nullable size id, a CollageJson and a
 * list of CollageModel elements. A fresh instance already has an empty element list and its own
 * CollageJson, whose backgroundImage is null until set.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CollageImageDataModel {
    /**
     * Created per instance, so two CollageImageDataModel objects share a CollageJson only if
     * setImg_json gives them the same one.
     */
    @NotNull
    private CollageJson img_json = new CollageJson();
    @Nullable
    private String img_size_id = "";
    @NotNull
    private String height = "";
    /**
     * The getter returns this list itself, so adding elements through it changes this model.
     */
    @NotNull
    private ArrayList<CollageModel> element_data = new ArrayList<>();
    @NotNull
    private String width = "";

    @NotNull
    public final ArrayList<CollageModel> getElement_data() {
        return this.element_data;
    }

    @NotNull
    public final String getHeight() {
        return this.height;
    }

    @NotNull
    public final CollageJson getImg_json() {
        return this.img_json;
    }

    @Nullable
    public final String getImg_size_id() {
        return this.img_size_id;
    }

    @NotNull
    public final String getWidth() {
        return this.width;
    }

    public final void setElement_data(@NotNull final ArrayList<CollageModel> element_data) {
        this.element_data = element_data;
    }

    public final void setHeight(@NotNull final String height) {
        this.height = height;
    }

    public final void setImg_json(@NotNull final CollageJson img_json) {
        this.img_json = img_json;
    }

    public final void setImg_size_id(@Nullable final String img_size_id) {
        this.img_size_id = img_size_id;
    }

    public final void setWidth(@NotNull final String width) {
        this.width = width;
    }
}
