package app.core.video.movie.effect;

/** A transition of the photo movie from one photo to the next: its name in the menu and how the next photo comes in. */
public class TransferInfo {
    public static final int FADE = 0;
    public static final int SLIDE_LEFT = 1;
    public static final int SLIDE_UP = 2;
    public static final int ZOOM = 3;

    public final String name;
    public final int type;

    public TransferInfo(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
