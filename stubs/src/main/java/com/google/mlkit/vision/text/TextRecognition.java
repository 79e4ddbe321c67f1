/*
 * STAND-IN for ML Kit's TextRecognition entry point: gives a recogniser stand-in for the options.
 */
package com.google.mlkit.vision.text;

public class TextRecognition {

    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptionsBase options) {
        return new TextRecognizer(options);
    }
}
