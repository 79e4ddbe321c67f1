/*
 * STAND-IN for ML Kit's Devanagari recogniser options: the recogniser stand-in runs tesseract with
 * the hin language for them.
 */
package com.google.mlkit.vision.text.devanagari;

import com.google.mlkit.vision.text.TextRecognizerOptionsBase;

public class DevanagariTextRecognizerOptions extends TextRecognizerOptionsBase {

    private DevanagariTextRecognizerOptions() {
        super("hin", "hi");
    }

    public static class Builder {
        public DevanagariTextRecognizerOptions build() {
            return new DevanagariTextRecognizerOptions();
        }
    }
}
