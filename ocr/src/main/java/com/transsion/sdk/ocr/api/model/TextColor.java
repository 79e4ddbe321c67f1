package com.transsion.sdk.ocr.api.model;

import android.graphics.Color;

/**
 * @deprecated please utilize the function to get the text color and background color ,{@link
 * OcrResultModel#getTextColor()} ,{@link OcrResultModel#getTextBackgroundColor()} if you map it on
 * blank bitmap. please utilize the color please use
 * {@link OcrResultModel#getDrawTextColor()} and {@link OcrResultModel#getDrawTextBackgroundColor()
 * }
 */
@Deprecated
public enum TextColor {

    /**
     * Enum order is not used by covertColorToDraw, which maps each name explicitly.
     */
    BLACK,
    GRAY,
    WHITE,
    RED,
    RED2,
    ORANGE,
    YELLOW,
    GREEN,
    CYAN,
    BLUE,
    PURPLE;

    /**
     * covert the TextColor to a color int for drawing text; prefer
     * {@link OcrResultModel#getDrawTextColor()}
     */
    public static int covertColorToDraw(TextColor textColor) {
        // A null argument throws NullPointerException at this switch.
        switch (textColor) {
            case WHITE:
                return Color.WHITE;
            case BLACK:
                return Color.BLACK;
            case GRAY:
                return Color.rgb(95, 95, 95);
            case RED:
            // RED and RED2 draw with the same color.
            case RED2:
                return Color.rgb(199, 68, 68);
            case ORANGE:
                return Color.rgb(216, 84, 28);
            case YELLOW:
                return Color.rgb(178, 166, 56);
            case GREEN:
                return Color.rgb(171, 210, 174);
            case CYAN:
                return Color.rgb(4, 159, 104);
            case BLUE:
                return Color.rgb(103, 146, 242);
            case PURPLE:
                return Color.rgb(177, 87, 137);
        }
        // Reached only for a value with no case above.
        return Color.BLACK;
    }


}
