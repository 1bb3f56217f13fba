// Not a stand-in itself: the one place where the stand-ins that hand on to a program of this machine (ffmpeg, tesseract) find it.
package stubs;

import java.io.File;

public final class HostPrograms {
    private HostPrograms() {
    }

    /** The executable [name] in a folder of the PATH, or null when this machine has none. */
    public static File find(String name) {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String dir : path.split(File.pathSeparator)) {
            File f = new File(dir, name);
            if (f.isFile() && f.canExecute()) {
                return f;
            }
        }
        return null;
    }
}
