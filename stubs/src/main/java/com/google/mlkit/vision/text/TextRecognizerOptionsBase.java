/*
 * STAND-IN for ML Kit's recogniser options type: each option names the tesseract language that
 * the recogniser stand-in runs and the language code that it reports.
 */
package com.google.mlkit.vision.text;

public abstract class TextRecognizerOptionsBase {

    private final String tesseractLanguage;
    private final String languageCode;

    protected TextRecognizerOptionsBase(String tesseractLanguage, String languageCode) {
        this.tesseractLanguage = tesseractLanguage;
        this.languageCode = languageCode;
    }

    /** The tesseract language, such as eng or chi_sim. */
    public String getTesseractLanguage() {
        return tesseractLanguage;
    }

    /** The language code reported on blocks and lines, such as en or zh. */
    public String getLanguageCode() {
        return languageCode;
    }
}
