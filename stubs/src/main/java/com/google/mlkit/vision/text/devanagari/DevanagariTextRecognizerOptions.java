/*
 * STAND-IN for ML Kit's Devanagari recogniser options: the recogniser stand-in runs tesseract with
 * the hin language for them.
 */
package com.google.mlkit.vision.text.devanagari;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

public class DevanagariTextRecognizerOptions implements TextRecognizerOptionsInterface {

    private DevanagariTextRecognizerOptions() {
    }

    @Override
    public String getTesseractLanguage() {
        return "hin";
    }

    @Override
    public String getLanguageCode() {
        return "hi";
    }

    public static class Builder {
        public DevanagariTextRecognizerOptions build() {
            return new DevanagariTextRecognizerOptions();
        }
    }
}
