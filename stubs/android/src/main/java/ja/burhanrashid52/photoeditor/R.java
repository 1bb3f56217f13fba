// Stand-in for the PhotoEditor fork's resource ids (see PhotoEditor.kt for why not the served 3.0.2; this stand-in has no resources, so its views get fixed ids).
package ja.burhanrashid52.photoeditor;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int imgPhotoEditorImage = 0x50000001;
        public static final int tvPhotoEditorText = 0x50000002;

        private id() {
        }
    }
}
