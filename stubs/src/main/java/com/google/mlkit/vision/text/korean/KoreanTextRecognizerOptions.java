/*
 * STAND-IN for ML Kit's Korean recogniser options: the recogniser stand-in runs tesseract with
 * the kor language for them.
 */
package com.google.mlkit.vision.text.korean;

import com.google.mlkit.vision.text.TextRecognizerOptionsBase;

public class KoreanTextRecognizerOptions extends TextRecognizerOptionsBase {

    private KoreanTextRecognizerOptions() {
        super("kor", "ko");
    }

    public static class Builder {
        public KoreanTextRecognizerOptions build() {
            return new KoreanTextRecognizerOptions();
        }
    }
}
