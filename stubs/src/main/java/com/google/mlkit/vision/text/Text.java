/*
 * STAND-IN for ML Kit's recognised text: blocks of lines, each with its text, box and language
 * code, as the recogniser stand-in builds them from tesseract's output.
 */
package com.google.mlkit.vision.text;

import android.graphics.Rect;

import java.util.List;

public class Text {

    private final List<TextBlock> textBlocks;

    public Text(List<TextBlock> textBlocks) {
        this.textBlocks = textBlocks;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    /**
     * This stub's block keeps no bounding box, unlike ML Kit's TextBlock, which reports one
     * through getBoundingBox.
     */
    public static class TextBlock {
        private final List<Line> lines;
        private final String text;
        private final String language;

        public TextBlock(List<Line> lines, String text, String language) {
            this.lines = lines;
            this.text = text;
            this.language = language;
        }

        public List<Line> getLines() {
            return lines;
        }

        public String getText() {
            return text;
        }

        public String getRecognizedLanguage() {
            return language;
        }
    }

    public static class Line {
        private final String text;
        private final Rect boundingBox;
        private final String language;

        public Line(String text, Rect boundingBox, String language) {
            this.text = text;
            this.boundingBox = boundingBox;
            this.language = language;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }

        public String getRecognizedLanguage() {
            return language;
        }
    }
}
