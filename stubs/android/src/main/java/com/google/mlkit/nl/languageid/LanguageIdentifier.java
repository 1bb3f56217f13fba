// Stand-in for ML Kit language identification (not served): the identifier's interface.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import java.io.Closeable;

public interface LanguageIdentifier extends Closeable {
    String UNDETERMINED_LANGUAGE_TAG = "und";

    Task<String> identifyLanguage(String text);

    @Override
    void close();
}
