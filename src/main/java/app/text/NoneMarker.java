package app.text;

/**
 * Singleton Marker with no state; use INSTANCE rather than constructing it.
 */
public final class NoneMarker implements Marker {
    public static final NoneMarker INSTANCE = new NoneMarker();
}
