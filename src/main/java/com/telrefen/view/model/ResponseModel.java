package com.telrefen.view.model;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Not final, so it can be extended. status is 0 until set, message starts as "", and data starts
 * as a new JsonObject.
 */
public class ResponseModel {
    private int status;
    @Nullable
    private String message = "";
    @NotNull
    private JsonObject data = new JsonObject();

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }

    @NotNull
    public final JsonObject getData() {
        return this.data;
    }

    public final void setData(@NotNull JsonObject data) {
        this.data = data;
    }
}
