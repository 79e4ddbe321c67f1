/*
 * STAND-IN for ML Kit's recogniser options type: each option names the tesseract language that
 * the recogniser stand-in runs and the language code that it reports.
 */
package com.google.mlkit.vision.text;

public interface TextRecognizerOptionsInterface {

    /** The tesseract language, such as eng or chi_sim. */
    String getTesseractLanguage();

    /** The language code reported on blocks and lines, such as en or zh. */
    String getLanguageCode();
}
