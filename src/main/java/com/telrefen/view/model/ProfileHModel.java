/*
 * Holds six profile strings, including a name, contact fields, a designation and an image
 * reference, each marked non-null, empty by default and exposed through a getter and setter. It
 * does not implement Serializable, so writing it with an ObjectOutputStream throws
 * NotSerializableException as it stands.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class ProfileHModel {

    @NotNull
    private String name = "";

    @NotNull
    private String mobile = "";

    @NotNull
    private String email = "";

    /**
     * Gender is free text; this class enforces no set of allowed values.
     */
    @NotNull
    private String gender = "";

    @NotNull
    private String profile_image = "";

    @NotNull
    private String designation = "";

    @NotNull
    public final String getDesignation() {
        return this.designation;
    }

    public final void setDesignation(@NotNull String designation) {
        this.designation = designation;
    }

    @NotNull
    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(@NotNull String email) {
        this.email = email;
    }

    @NotNull
    public final String getGender() {
        return this.gender;
    }

    public final void setGender(@NotNull String gender) {
        this.gender = gender;
    }

    @NotNull
    public final String getMobile() {
        return this.mobile;
    }

    public final void setMobile(@NotNull String mobile) {
        this.mobile = mobile;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final void setName(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public final String getProfile_image() {
        return this.profile_image;
    }

    /**
     * Stores the reference unchanged; no image loading or path checking happens here.
     */
    public final void setProfile_image(@NotNull String profile_image) {
        this.profile_image = profile_image;
    }
}
