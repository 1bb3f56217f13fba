// Stand-in for ML Kit's TextRecognizer (its OCR pipeline is a native library no JVM host has): reads no text from any picture.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import java.util.Collections;

public class TextRecognizer {
    /** No recognizer runs here: the result holds no text and no blocks. */
    public Task<Text> process(InputImage image) {
        return Tasks.forResult(new Text("", Collections.emptyList()));
    }
}
