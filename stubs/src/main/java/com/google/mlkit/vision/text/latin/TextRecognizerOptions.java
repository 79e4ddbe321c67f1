/*
 * STAND-IN for ML Kit's Latin recogniser options: the recogniser stand-in runs tesseract with
 * the eng language for them.
 */
package com.google.mlkit.vision.text.latin;

import com.google.mlkit.vision.text.TextRecognizerOptionsBase;

public class TextRecognizerOptions extends TextRecognizerOptionsBase {

    public static final TextRecognizerOptions DEFAULT_OPTIONS = new Builder().build();

    private TextRecognizerOptions() {
        super("eng", "en");
    }

    public static class Builder {
        public TextRecognizerOptions build() {
            return new TextRecognizerOptions();
        }
    }
}
