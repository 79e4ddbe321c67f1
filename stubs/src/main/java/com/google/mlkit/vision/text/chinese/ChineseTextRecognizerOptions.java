/*
 * STAND-IN for ML Kit's Chinese recogniser options: the recogniser stand-in runs tesseract with
 * the chi_sim language for them.
 */
package com.google.mlkit.vision.text.chinese;

import com.google.mlkit.vision.text.TextRecognizerOptionsBase;

public class ChineseTextRecognizerOptions extends TextRecognizerOptionsBase {

    private ChineseTextRecognizerOptions() {
        super("chi_sim", "zh");
    }

    public static class Builder {
        public ChineseTextRecognizerOptions build() {
            return new ChineseTextRecognizerOptions();
        }
    }
}
