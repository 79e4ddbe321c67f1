/*
 * STAND-IN for ML Kit's Korean recogniser options: the recogniser stand-in runs tesseract with
 * the kor language for them.
 */
package com.google.mlkit.vision.text.korean;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

public class KoreanTextRecognizerOptions implements TextRecognizerOptionsInterface {

    private KoreanTextRecognizerOptions() {
    }

    @Override
    public String getTesseractLanguage() {
        return "kor";
    }

    @Override
    public String getLanguageCode() {
        return "ko";
    }

    public static class Builder {
        public KoreanTextRecognizerOptions build() {
            return new KoreanTextRecognizerOptions();
        }
    }
}
