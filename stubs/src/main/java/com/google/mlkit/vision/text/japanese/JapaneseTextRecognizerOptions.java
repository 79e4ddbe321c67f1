/*
 * STAND-IN for ML Kit's Japanese recogniser options: the recogniser stand-in runs tesseract with
 * the jpn language for them.
 */
package com.google.mlkit.vision.text.japanese;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

public class JapaneseTextRecognizerOptions implements TextRecognizerOptionsInterface {

    private JapaneseTextRecognizerOptions() {
    }

    @Override
    public String getTesseractLanguage() {
        return "jpn";
    }

    @Override
    public String getLanguageCode() {
        return "ja";
    }

    public static class Builder {
        public JapaneseTextRecognizerOptions build() {
            return new JapaneseTextRecognizerOptions();
        }
    }
}
