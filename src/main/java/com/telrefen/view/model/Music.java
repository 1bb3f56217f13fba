/*
 * Holds six text attributes of one music item: id, file, name, duration, cnt_type and thumbnail.
 * All start as empty strings and every setter rejects null through Kotlin's parameter check, so
 * the getters never return null.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class Music {
    private String id = "";
private String music_file = "";
private String music_name = "";
/**
 * The duration is kept as text with no parsing or unit handling, so any numeric use must convert
 * it and handle the empty default.
 */
private String music_duration = "";
private String cnt_type = "";
private String music_thumb = "";

@NotNull
public final String getCnt_type() {
    return this.cnt_type;
}

@NotNull
public final String getId() {
    return this.id;
}

@NotNull
public final String getMusic_duration() {
    return this.music_duration;
}

@NotNull
public final String getMusic_file() {
    return this.music_file;
}

@NotNull
public final String getMusic_name() {
    return this.music_name;
}

@NotNull
public final String getMusic_thumb() {
    return this.music_thumb;
}

public final void setCnt_type(@NotNull String cnt_type) {
    Intrinsics.checkNotNullParameter(cnt_type, "<set-?>");
    this.cnt_type = cnt_type;
}

public final void setId(@NotNull String id) {
    // Null throws before the assignment. An empty string is accepted and cannot be told apart from
    // the unset default.
    Intrinsics.checkNotNullParameter(id, "<set-?>");
    this.id = id;
}

public final void setMusic_duration(@NotNull String music_duration) {
    Intrinsics.checkNotNullParameter(music_duration, "<set-?>");
    this.music_duration = music_duration;
}

public final void setMusic_file(@NotNull String music_file) {
    Intrinsics.checkNotNullParameter(music_file, "<set-?>");
    this.music_file = music_file;
}

public final void setMusic_name(@NotNull String music_name) {
    Intrinsics.checkNotNullParameter(music_name, "<set-?>");
    this.music_name = music_name;
}

public final void setMusic_thumb(@NotNull String music_thumb) {
    Intrinsics.checkNotNullParameter(music_thumb, "<set-?>");
    this.music_thumb = music_thumb;
}
}
