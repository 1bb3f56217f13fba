// Stand-in for ML Kit's Latin TextRecognizerOptions (see TextRecognition): the default options the app asks for.
package com.google.mlkit.vision.text.latin;

public class TextRecognizerOptions {
    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();

    private TextRecognizerOptions() {
    }
}
