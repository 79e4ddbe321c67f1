/*
 * STAND-IN for ML Kit's Japanese recogniser options: the recogniser stand-in runs tesseract with
 * the jpn language for them.
 */
package com.google.mlkit.vision.text.japanese;

import com.google.mlkit.vision.text.TextRecognizerOptionsBase;

public class JapaneseTextRecognizerOptions extends TextRecognizerOptionsBase {

    private JapaneseTextRecognizerOptions() {
        super("jpn", "ja");
    }

    public static class Builder {
        public JapaneseTextRecognizerOptions build() {
            return new JapaneseTextRecognizerOptions();
        }
    }
}
