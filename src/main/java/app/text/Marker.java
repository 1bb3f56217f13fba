package app.text;

/**
 * Marker interface with no members; NoneMarker implements it.
 */
public interface Marker {
}
