/*
 * Holds one animation entry: file and image strings, a redirect type, an available_data string, a
 * festival id, a name and a type. The constructor gives every field a non-null starting value.
 * Only type stays guaranteed non-null afterwards, since the other six setters store null as given.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FestivalAnimationModel {
    @Nullable
    private String animation_file;
    @Nullable
    private String animation_img;
    @Nullable
    private String animation_redirect_type;
    @Nullable
    private String available_data;
    @Nullable
    private String festival_id;
    @Nullable
    private String name;
    /**
     * The one field that is NotNull. setType is the only setter here that calls checkNotNullParameter; the others
     * accept null.
     */
    @NotNull
    private String type;

    /**
     * Every field starts as "" except type, which starts as "festival". A newly built instance
     * therefore reports that type until setType is called, and no getter returns null until a null
     * is passed to one of the nullable setters.
     */
    public FestivalAnimationModel() {
        this.animation_file = "";
        this.animation_img = "";
        this.festival_id = "";
        this.available_data = "";
        this.name = "";
        this.type = "festival";
        this.animation_redirect_type = "";
    }

    @Nullable
    public final String getAnimation_file() {
        return this.animation_file;
    }

    @Nullable
    public final String getAnimation_img() {
        return this.animation_img;
    }

    @Nullable
    public final String getAnimation_redirect_type() {
        return this.animation_redirect_type;
    }

    @Nullable
    public final String getAvailable_data() {
        return this.available_data;
    }

    @Nullable
    public final String getFestival_id() {
        return this.festival_id;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    @NotNull
    public final String getType() {
        return this.type;
    }

    /**
     * Like the other nullable setters here, stores the argument as given, so passing null makes
     * getAnimation_file return null.
     */
    public final void setAnimation_file(@Nullable String animation_file) {
        this.animation_file = animation_file;
    }

    public final void setAnimation_img(@Nullable String animation_img) {
        this.animation_img = animation_img;
    }

    public final void setAnimation_redirect_type(@Nullable String animation_redirect_type) {
        this.animation_redirect_type = animation_redirect_type;
    }

    public final void setAvailable_data(@Nullable String available_data) {
        this.available_data = available_data;
    }

    public final void setFestival_id(@Nullable String festival_id) {
        this.festival_id = festival_id;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    public final void setType(@NotNull String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }
}
