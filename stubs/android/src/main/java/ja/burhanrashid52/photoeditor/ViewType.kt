// Stand-in for the PhotoEditor fork's ViewType (see PhotoEditor.kt for why not the served 3.0.2).
package ja.burhanrashid52.photoeditor

/**
 * The library also has BRUSH_DRAWING and EMOJI; this stub has only TEXT and IMAGE.
 */
enum class ViewType { TEXT, IMAGE }
