/*
 * Holds an int and two strings. The only constructor requires all three at creation, and the
 * setters can replace each one afterwards.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class IntroModel {

    private int image;
    @NotNull
    private String title = "";
    @NotNull
    private String desc = "";

    /**
     * Because this is the only constructor, the class cannot be created without arguments. The ""
     * field initializers run first and are then overwritten here.
     */
    public IntroModel(int image, @NotNull String title, @NotNull String desc) {
        this.image = image;
        this.title = title;
        this.desc = desc;
    }

    public final int getImage() {
        return this.image;
    }

    public final void setImage(int image) {
        this.image = image;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public final String getDesc() {
        return this.desc;
    }

    public final void setDesc(@NotNull String desc) {
        this.desc = desc;
    }
}
