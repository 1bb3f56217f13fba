package app.core.video.movie.effect;

import android.graphics.ColorMatrix;

/** A colour filter of the photo movie: its name in the filter menu and the colour matrix laid on each photo (null keeps the photo's colours). */
public class EffectInfo {
    public final String name;
    public final ColorMatrix colorMatrix;

    public EffectInfo(String name, ColorMatrix colorMatrix) {
        this.name = name;
        this.colorMatrix = colorMatrix;
    }
}
