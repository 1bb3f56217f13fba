/*
 * Holds six String values (id, org_img, thumb_img, data_type, ft_type and esc) for one entry and
 * implements Serializable. Because every field is a String, an instance can be written with Java
 * object serialization without any other serializable types. No serialVersionUID is declared, so
 * the JVM derives one from the class's shape, and adding, removing or renaming members changes it.
 */
package com.telrefen.view.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadsCustomImageHistoryModel implements Serializable {
    @Nullable
    private String id = "";
    @Nullable
    private String org_img = "";
    @Nullable
    private String thumb_img = "";
    @Nullable
    private String data_type = "";
    @Nullable
    private String ft_type = "";
    @NotNull
    private String esc = "";

    @Nullable
    public final String getData_type() {
        return this.data_type;
    }

    @NotNull
    public final String getEsc() {
        return this.esc;
    }

    @Nullable
    public final String getFt_type() {
        return this.ft_type;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final String getOrg_img() {
        return this.org_img;
    }

    @Nullable
    public final String getThumb_img() {
        return this.thumb_img;
    }

    public final void setData_type(@Nullable String data_type) {
        this.data_type = data_type;
    }

    public final void setEsc(@NotNull String esc) {
        this.esc = esc;
    }

    public final void setFt_type(@Nullable String ft_type) {
        this.ft_type = ft_type;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    public final void setOrg_img(@Nullable String org_img) {
        this.org_img = org_img;
    }

    public final void setThumb_img(@Nullable String thumb_img) {
        this.thumb_img = thumb_img;
    }
}
