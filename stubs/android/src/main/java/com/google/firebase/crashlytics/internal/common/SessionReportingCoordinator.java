// Stand-in for Crashlytics' SessionReportingCoordinator (Crashlytics not served at a version that links here): only its stream helper.
package com.google.firebase.crashlytics.internal.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SessionReportingCoordinator {
    private SessionReportingCoordinator() {
    }

    /** Reads the stream to its end and decodes it as UTF-8. */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
