/*
 * STAND-IN for ML Kit's Latin recogniser options: the recogniser stand-in runs tesseract with
 * the eng language for them.
 */
package com.google.mlkit.vision.text.latin;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

public class TextRecognizerOptions implements TextRecognizerOptionsInterface {

    public static final TextRecognizerOptions DEFAULT_OPTIONS = new Builder().build();

    private TextRecognizerOptions() {
    }

    @Override
    public String getTesseractLanguage() {
        return "eng";
    }

    @Override
    public String getLanguageCode() {
        return "en";
    }

    public static class Builder {
        public TextRecognizerOptions build() {
            return new TextRecognizerOptions();
        }
    }
}
