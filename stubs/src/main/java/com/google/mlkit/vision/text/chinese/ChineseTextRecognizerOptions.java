/*
 * STAND-IN for ML Kit's Chinese recogniser options: the recogniser stand-in runs tesseract with
 * the chi_sim language for them.
 */
package com.google.mlkit.vision.text.chinese;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

public class ChineseTextRecognizerOptions implements TextRecognizerOptionsInterface {

    private ChineseTextRecognizerOptions() {
    }

    @Override
    public String getTesseractLanguage() {
        return "chi_sim";
    }

    @Override
    public String getLanguageCode() {
        return "zh";
    }

    public static class Builder {
        public ChineseTextRecognizerOptions build() {
            return new ChineseTextRecognizerOptions();
        }
    }
}
