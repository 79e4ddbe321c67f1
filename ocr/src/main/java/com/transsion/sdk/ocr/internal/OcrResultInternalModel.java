/*
 * Collects one recognized text region: its corner points, label, language, opaque text and
 * background colors, and word indices. Each addPoints call rebuilds the rect, so the model is
 * valid only while exactly four points are held. getRectHeight and the rect comparators read that
 * rect, falling back to -1 or to null-first ordering when it is missing.
 */
package com.transsion.sdk.ocr.internal;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.transsion.sdk.ocr.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

class OcrResultInternalModel {

    private static final String TAG = OcrResultInternalModel.class.getSimpleName();
    /**
     * Order matters here, since the first and third entries become the rect's opposite corners.
     */
    private List<Point> points = new ArrayList<>();
    private Rect rect;
    private String label;
    private Color textColor;
    private Color textBackgroundColor;
    private String language;
    /**
     * Filled only through addWordIndex, in insertion order, with duplicates kept.
     */
    private List<Integer> wordIndex = new ArrayList<>();

    /**
     * add point to list
     */
    void addPoints(int x, int y) {
        Point point = new Point(x, y);
        points.add(point);
        //recompute the rect; it stays null until exactly four points are present
        rect = this.getRectFromPoints();
    }

    /**
     * get the rect from the four corner points, using the first and the third point as opposite
     * corners.
     */
    private Rect getRectFromPoints() {
        // Any count other than four, including a fifth point added later, resets rect to null and
        // so makes the model invalid.
        if (points.size() != 4) {
            LogUtils.w(TAG, "points size less than 4 , invalid points");
            return null;
        }
        // For points (10,20), (50,20), (50,40), (10,40) this gives Rect(10,20,50,40), whose height
        // is 40 - 20 = 20.
        return new Rect(points.get(0).x, points.get(0).y,
                points.get(2).x, points.get(2).y);
    }

    /**
     * check the OcrResultInternalModel is valid or not .
     */
    public boolean isValid() {
        if (rect == null) {
            return false;
        }
        return true;
    }

    /**
     * get rect height if the rect is valid
     */
    public int getRectHeight() {
        if (this.isValid()) {
            return rect.bottom - rect.top;
        }
        // Returned when no four-point rect exists, so callers should check for it before using the
        // height.
        return -1;
    }

    void addWordIndex(int index) {
        wordIndex.add(index);
    }

    public List<Point> getPoints() {
        return points;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    List<Integer> getWordIndex() {
        return wordIndex;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        // Rebuilding from red, green and blue alone stores an opaque copy and drops the given
        // alpha; a null argument throws here.
        this.textColor = Color.valueOf(textColor.red(), textColor.green(), textColor.blue());
    }

    public Color getTextBackgroundColor() {
        return textBackgroundColor;
    }

    public void setTextBackgroundColor(Color textBackgroundColor) {
        this.textBackgroundColor = Color
                .valueOf(textBackgroundColor.red(), textBackgroundColor.green(),
                        textBackgroundColor.blue());
    }

    /**
     * get language code
     */
    public String getLanguage() {
        return language;
    }

    /**
     * set language code
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "OcrResultInternalModel{" +
                "label='" + label + '\'' +
                ", rect=" + rect  +
                ", textColor=" + textColor +
                ", textBackgroundColor=" + textBackgroundColor +
                '}';
    }
}
