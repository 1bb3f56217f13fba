package com.telrefen.videoeditor.mp4composer.mp4compose;

/** How the source video is placed in the output frame. */
public enum ScaleMode {
    /** The whole picture, as large as fits, centred; the rest stays black. */
    PRESERVE_ASPECT_FIT,
    /** Placed by a FillModeCustomItem. */
    CUSTOM
}
