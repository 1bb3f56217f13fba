/*
 * Collects the strings shown for a welcome step (title, message, button text and a card URL) with
 * two lists, one of WelcomeKitModel images and one of WelcomeKitFrameModel frames. Each setter
 * stores the given value or list reference as it is, and each getter hands it back unchanged.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WelcomeKitDataModel {

    /**
     * The four text fields start as "" but accept null through their setters, so readers must
     * handle both.
     */
    @Nullable
    private String welcome_title = "";

    @Nullable
    private String welcome_message = "";

    @Nullable
    private String welcome_btn_text = "";

    @Nullable
    private String digital_card_url = "";

    /**
     * Both lists start empty, never null; a setter replaces the whole list rather than merging
     * with it.
     */
    @NotNull
    private ArrayList<WelcomeKitModel> image_data = new ArrayList<>();

    @NotNull
    private ArrayList<WelcomeKitFrameModel> frame_data = new ArrayList<>();

    public WelcomeKitDataModel() {
    }

    @Nullable
    public final String getWelcome_title() {
        return welcome_title;
    }

    public final void setWelcome_title(@Nullable String welcome_title) {
        this.welcome_title = welcome_title;
    }

    @Nullable
    public final String getWelcome_message() {
        return welcome_message;
    }

    public final void setWelcome_message(@Nullable String welcome_message) {
        this.welcome_message = welcome_message;
    }

    @Nullable
    public final String getWelcome_btn_text() {
        return welcome_btn_text;
    }

    public final void setWelcome_btn_text(@Nullable String welcome_btn_text) {
        this.welcome_btn_text = welcome_btn_text;
    }

    @Nullable
    public final String getDigital_card_url() {
        return digital_card_url;
    }

    public final void setDigital_card_url(@Nullable String digital_card_url) {
        this.digital_card_url = digital_card_url;
    }


    /**
     * Returns the live list, so changes made through the result show up in this object.
     */
    @NotNull
    public final ArrayList<WelcomeKitModel> getImage_data() {
        return image_data;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list by the caller also change this
     * object.
     */
    public final void setImage_data(@NotNull ArrayList<WelcomeKitModel> image_data) {
        this.image_data = image_data;
    }

    @NotNull
    public final ArrayList<WelcomeKitFrameModel> getFrame_data() {
        return frame_data;
    }

    public final void setFrame_data(@NotNull ArrayList<WelcomeKitFrameModel> frame_data) {
        this.frame_data = frame_data;
    }
}
