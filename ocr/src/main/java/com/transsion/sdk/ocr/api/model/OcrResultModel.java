package com.transsion.sdk.ocr.api.model;

import android.graphics.Color;
import android.graphics.Rect;

import com.transsion.sdk.ocr.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The OCR result
 *
 * text can get from {@link #getText()} rect {@link #getRect()} textColor{@link
 * #getTextColor()} textBackgroundColor{@link #getTextBackgroundColor()} subResultModels, more
 * detailed information about OCR's result
 */
@SuppressWarnings("unused")
public class OcrResultModel {

    /**
     * text
     */
    public String text;
    /**
     * rect
     */
    public Rect rect;
    /**
     * language
     */
    public String language;

    /**
     * ArrayList<OcrSubResultModel>
     */
    public ArrayList<OcrSubResultModel> subResultModels;

    /**
     * covert the variable textColor to drawTextColor since textColor is type Color for api 26 .
     * for draw text on bitmap by canvas is more simpler way.
     */
    public int[] drawTextColor;

    /**
     * covert the variable textBackgroundColor to drawTextBackgroundColor since textBackgroundColor
     * is type Color for api 26 . for draw text on bitmap by canvas is more simpler way.
     */
    public int[] drawTextBackgroundColor;


    /**
     * Marked transient so serializers that honor the modifier skip them; the int arrays carry the
     * same colors.
     */
    private transient Color textColor;
    private transient Color textBackgroundColor;

    /**
     * default constructor newInstance OcrResultModel
     */
    public OcrResultModel(String text, Rect rect, String language,
            Color textColor,
            Color textBackgroundColor,
            ArrayList<OcrSubResultModel> subResultModels) {
        // Both colors must be non-null, since the constructor reads their components.
        this.text = text;
        this.rect = rect;
        this.language = language;
        // The Color is stored as given, while setTextColor stores a rebuilt opaque copy instead.
        this.textColor = textColor;
        // Holds red, green and blue as 0-255 values in that order, with no alpha entry.
        drawTextColor = new int[]{Math.round(textColor.red() * 255),
                Math.round(textColor.green() * 255),
                Math.round(textColor.blue() * 255)};
        this.textBackgroundColor = textBackgroundColor;
        drawTextBackgroundColor = new int[]{Math.round(textBackgroundColor.red() * 255),
                Math.round(textBackgroundColor.green() * 255),
                Math.round(textBackgroundColor.blue() * 255)};
        // The list is kept by reference, so later changes to it show up here and in amendRect.
        this.subResultModels = subResultModels;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    /**
     * get Language
     */
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * get sub OcrResultModels
     */
    public ArrayList<OcrSubResultModel> getSubResultModels() {
        // Returns the live list, not a copy.
        return subResultModels;
    }

    public void setSubResultModels(
            ArrayList<OcrSubResultModel> subResultModels) {
        this.subResultModels = subResultModels;
    }

    /**
     * get text Color,{@link Color} Notice: utilize the function to get ARGB if you map it on bitmap
     * for drawing text please use {@link #drawTextColor}
     */
    public Color getTextColor() {
        return textColor;
    }

    /**
     * set text Color,{@link Color} Notice: this function will reset the variable{@link
     * #drawTextColor}
     */
    public void setTextColor(Color textColor) {
        // Rebuilds an opaque sRGB Color from the components, so alpha is dropped and getTextColor
        // returns a different object than the one passed in.
        this.textColor = Color.valueOf(textColor.red(), textColor.green(), textColor.blue());
        // Recomputed from the argument's components so drawTextColor stays in step with textColor.
        drawTextColor = new int[]{Math.round(textColor.red() * 255),
                Math.round(textColor.green() * 255),
                Math.round(textColor.blue() * 255)};
    }

    /**
     * get textBackground Color ,{@link Color}. Notice: utilize the function to get ARGB if you map
     * it on bitmap for drawing text please use {@link #drawTextBackgroundColor}
     */
    public Color getTextBackgroundColor() {
        return textBackgroundColor;
    }

    /**
     * set text background color,{@link Color} Notice: this function will reset the variable{@link
     * #drawTextBackgroundColor}
     */
    public void setTextBackgroundColor(Color textBackgroundColor) {
        // Same as setTextColor: alpha is dropped and a new Color object is stored.
        this.textBackgroundColor = Color
                .valueOf(textBackgroundColor.red(), textBackgroundColor.green(),
                        textBackgroundColor.blue());
        drawTextBackgroundColor = new int[]{Math.round(textBackgroundColor.red() * 255),
                Math.round(textBackgroundColor.green() * 255),
                Math.round(textBackgroundColor.blue() * 255)};
    }

    /**
     * get the text color components for drawing text on bitmap by canvas
     */
    public int[] getDrawTextColor() {
        return drawTextColor;
    }

    /**
     * set the text color components for drawing text on bitmap by canvas
     */
    public void setDrawTextColor(int[] drawTextColor) {
        // Replaces only the array; textColor is left unchanged, so the two can disagree
        // afterwards.
        this.drawTextColor = drawTextColor;
    }

    /**
     * get the text background color components for drawing text on bitmap by canvas
     */
    public int[] getDrawTextBackgroundColor() {
        return drawTextBackgroundColor;
    }

    /**
     * set the text background color components for drawing text on bitmap by canvas
     */
    public void setDrawTextBackgroundColor(int[] drawTextBackgroundColor) {
        // Replaces only the array; textBackgroundColor is left unchanged.
        this.drawTextBackgroundColor = drawTextBackgroundColor;
    }

    /**
     * amend the rect by its subResultModels's rect. please use it carefully since rect has large
     * area can affect whether the text is covered or not when overlay the other ocrResult model.
     */
    public void amendRect() {
        // With no sub results, rect is left exactly as it was.
        if (this.subResultModels == null || this.subResultModels.isEmpty()) {
            return;
        }
        // Each edge is collected on its own, so the result is the bounding box of all sub rects.
        // For example, (10,20,50,40) and (30,5,80,35) give (10,5,80,40). Every sub rect must be
        // non-null.
        ArrayList<Integer> lefts = new ArrayList<>();
        ArrayList<Integer> tops = new ArrayList<>();
        ArrayList<Integer> rights = new ArrayList<>();
        ArrayList<Integer> bottoms = new ArrayList<>();
        for (OcrSubResultModel ocrSubResultModel : this.subResultModels) {
            lefts.add(ocrSubResultModel.rect.left);
            tops.add(ocrSubResultModel.rect.top);
            rights.add(ocrSubResultModel.rect.right);
            bottoms.add(ocrSubResultModel.rect.bottom);
        }
        // After an ascending sort, index 0 holds the minimum and the last index holds the maximum.
        Collections.sort(lefts);
        Collections.sort(tops);
        Collections.sort(rights);
        Collections.sort(bottoms);
        int left = lefts.get(0);
        int top = tops.get(0);
        // subResultModels.size() equals each edge list's size, since every sub result added one
        // value to each list.
        int right = rights.get(subResultModels.size() - 1);
        int bottom = bottoms.get(subResultModels.size() - 1);
        // this.rect must be non-null; it is dereferenced here and changed below.
        LogUtils.d("OcrResultModel rect :" + this.rect.toString());
        LogUtils.d("OcrResultModel amend rect : left " + left + " top " + top + "  right " + right
                + " bottom "
                + bottom);
        // Mutates the existing Rect in place, so any other holder of that same object sees the new
        // bounds.
        this.rect.left = left;
        this.rect.top = top;
        this.rect.right = right;
        this.rect.bottom = bottom;

    }

    @Override
    public String toString() {
        // Needs subResultModels to be non-null.
        return "OcrResultModel{" +
                "text='" + text + '\'' +
                ", rect=" + rect +
                ", language=" + language +
                ", textColor=" + textColor +
                ", textBackgroundColor=" + textBackgroundColor +
                ", subResultModels=" + Arrays.toString(subResultModels.toArray()) +
                '}';
    }

    /**
     * OcrSubResultModel
     */
    public static class OcrSubResultModel {

        /**
         * Public fields mirror the getters and setters; writing them directly skips the color
         * resync the setters do.
         */
        public String text;
        public Rect rect;
        public String language;

        /**
         * covert the variable textColor to drawTextColor since textColor is type Color for api 26.
         * for draw text on bitmap by canvas is more simpler way.
         */
        public int[] drawTextColor;

        /**
         * covert the variable textBackgroundColor to drawTextBackgroundColor since
         * textBackgroundColor is type Color for api 26. for draw text on bitmap by canvas is more
         * simpler way.
         */
        public int[] drawTextBackgroundColor;

        private transient Color textColor;
        private transient Color textBackgroundColor;

        /**
         * OcrSubResultModel
         */
        public OcrSubResultModel(String text, Rect rect,
                String language, Color textColor,
                Color textBackgroundColor) {
            this.text = text;
            this.rect = rect;
            this.language = language;
            // Stored as given; the setters store rebuilt opaque copies instead.
            this.textColor = textColor;
            // Red, green and blue, in that order, with no alpha.
            drawTextColor = new int[]{Math.round(textColor.red() * 255),
                    Math.round(textColor.green() * 255),
                    Math.round(textColor.blue() * 255)};
            this.textBackgroundColor = textBackgroundColor;
            drawTextBackgroundColor = new int[]{Math.round(textBackgroundColor.red() * 255),
                    Math.round(textBackgroundColor.green() * 255),
                    Math.round(textBackgroundColor.blue() * 255)};
        }


        /**
         * get the text color components for drawing text on bitmap by canvas
         */
        public int[] getDrawTextColor() {
            return drawTextColor;
        }

        /**
         * set the text color components for drawing text on bitmap by canvas
         */
        public void setDrawTextColor(int[] drawTextColor) {
            this.drawTextColor = drawTextColor;
        }

        /**
         * get the text background color components for drawing text on bitmap by canvas
         */
        public int[] getDrawTextBackgroundColor() {
            return drawTextBackgroundColor;
        }

        /**
         * set the text background color components for drawing text on bitmap by canvas
         */
        public void setDrawTextBackgroundColor(int[] drawTextBackgroundColor) {
            this.drawTextBackgroundColor = drawTextBackgroundColor;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Rect getRect() {
            return rect;
        }

        public void setRect(Rect rect) {
            this.rect = rect;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        /**
         * get text Color,{@link Color} Notice: utilize the function to get ARGB if you map it on
         * bitmap for drawing text please use {@link #drawTextColor}
         */
        public Color getTextColor() {
            return textColor;
        }

        /**
         * set text Color,{@link Color} Notice: this function will reset the variable{@link
         * OcrSubResultModel#drawTextColor}
         */
        public void setTextColor(Color textColor) {
            // Alpha is dropped and drawTextColor is recomputed to match.
            this.textColor = Color.valueOf(textColor.red(), textColor.green(), textColor.blue());
            drawTextColor = new int[]{Math.round(textColor.red() * 255),
                    Math.round(textColor.green() * 255),
                    Math.round(textColor.blue() * 255)};
        }

        /**
         * get textBackground Color ,{@link Color}. Notice: utilize the function to get ARGB if you
         * map it on bitmap for drawing text please use {@link #drawTextBackgroundColor}
         */
        public Color getTextBackgroundColor() {
            return textBackgroundColor;
        }

        /**
         * set text background color,{@link Color} Notice: this function will reset the
         * variable{@link #drawTextBackgroundColor}
         */
        public void setTextBackgroundColor(Color textBackgroundColor) {
            // Alpha is dropped and drawTextBackgroundColor is recomputed to match.
            this.textBackgroundColor = Color
                    .valueOf(textBackgroundColor.red(), textBackgroundColor.green(),
                            textBackgroundColor.blue());
            drawTextBackgroundColor = new int[]{Math.round(textBackgroundColor.red() * 255),
                    Math.round(textBackgroundColor.green() * 255),
                    Math.round(textBackgroundColor.blue() * 255)};
        }

        @Override
        public String toString() {
            return "OcrSubResultModel{" +
                    "text='" + text + '\'' +
                    ", rect=" + rect +
                    ", language=" + language +
                    ", textColor=" + textColor +
                    ", textBackgroundColor=" + textBackgroundColor +
                    '}';
        }
    }

}
