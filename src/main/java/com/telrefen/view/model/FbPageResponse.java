/*
 * Holds four strings (access_token, category, id and name) and moves them across Android Parcels.
 * writeToParcel flattens an instance, and the nested Creator rebuilds one in the same field order.
 * All four fields start as "" and their setters throw on null, so an instance never writes a null
 * string.
 */
package com.telrefen.view.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class FbPageResponse implements Parcelable {
    @NotNull
    private String access_token = "";
    @NotNull
    private String category = "";
    @NotNull
    private String id = "";
    @NotNull
    private String name = "";
    /**
     * Android finds this public static field by the name CREATOR when rebuilding instances from a
     * Parcel, so it must keep this name and type.
     */
    @NotNull
    public static final Parcelable.Creator<FbPageResponse> CREATOR = new FbPageResponse.Creator();

    /**
     * Returns 0, declaring that the flattened form contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes one int followed by the four strings. createFromParcel reads them in the same order,
     * and the two must stay in step, or later values in a shared parcel are read out of place.
     */
    @Override
    public void writeToParcel(@NotNull Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(1);
        out.writeString(access_token);
        out.writeString(category);
        out.writeString(id);
        out.writeString(name);
    }

    public static final class Creator implements Parcelable.Creator<FbPageResponse> {
        @NotNull
        @Override
        public final FbPageResponse createFromParcel(@NotNull Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Consumes the leading int that writeToParcel wrote, ignoring its value. It must still
            // be read, or every following string would be read from the wrong position.
            parcel.readInt();
            FbPageResponse response = new FbPageResponse();
            // readString can return null for a parcel that holds a null string. The setter then
            // throws, and no instance is returned.
            response.setAccess_token(parcel.readString());
            response.setCategory(parcel.readString());
            response.setId(parcel.readString());
            response.setName(parcel.readString());
            return response;
        }

        @NotNull
        @Override
        public final FbPageResponse[] newArray(int size) {
            return new FbPageResponse[size];
        }
    }

    @NotNull
    public final String getAccess_token() {
        return access_token;
    }

    @NotNull
    public final String getCategory() {
        return category;
    }

    @NotNull
    public final String getId() {
        return id;
    }

    @NotNull
    public final String getName() {
        return name;
    }

    public final void setAccess_token(@NotNull String access_token) {
        Intrinsics.checkNotNullParameter(access_token, "<set-?>");
        this.access_token = access_token;
    }

    public final void setCategory(@NotNull String category) {
        Intrinsics.checkNotNullParameter(category, "<set-?>");
        this.category = category;
    }

    public final void setId(@NotNull String id) {
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    public final void setName(@NotNull String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }
}
