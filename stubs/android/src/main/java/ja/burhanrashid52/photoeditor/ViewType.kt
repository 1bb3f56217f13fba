// Stand-in for PhotoEditor's ViewType (not served).
package ja.burhanrashid52.photoeditor

enum class ViewType { BRUSH_DRAWING, TEXT, IMAGE, EMOJI }
