/*
 * Carries one page of Music items in audio_data together with a total_page count kept as a string.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class MusicDataModel {
    private String total_page = "";
    private ArrayList<Music> audio_data = new ArrayList<>();

    @NotNull
    public final ArrayList<Music> getAudio_data() {
        return this.audio_data;
    }

    @NotNull
    public final String getTotal_page() {
        return this.total_page;
    }

    public final void setAudio_data(@NotNull ArrayList<Music> audio_data) {
        Intrinsics.checkNotNullParameter(audio_data, "<set-?>");
        this.audio_data = audio_data;
    }

    public final void setTotal_page(@NotNull String total_page) {
        Intrinsics.checkNotNullParameter(total_page, "<set-?>");
        this.total_page = total_page;
    }
}
