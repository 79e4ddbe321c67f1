package com.transsion.sdk.ocr.internal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The image analysis behind recognition. Its native library is not part of the sources and can't
 * be built for this host, so its three methods are written in Java here.
 */
public final class OcrServiceJNI {

    /** How far, summed over the three channels, the text colour must lie from the background. */
    private static final int TEXT_COLOR_MIN_DISTANCE = 96;

    private static volatile Bitmap currentImage;

    private OcrServiceJNI() {
    }

    /**
     * Keeps the image that recLineTxtColorMlkit samples.
     */
    public static void setCurrentImage(Bitmap bitmap) {
        currentImage = bitmap;
    }

    /**
     * Samples the current image inside box (left, top, right, bottom) and returns the text colour
     * at 0-2 and the background colour at 3-5, as 0-255 RGB values. The background is the most
     * common colour, the text the most common colour clearly apart from it.
     */
    public static int[] recLineTxtColorMlkit(int[] box) {
        Bitmap image = currentImage;
        int left = Math.max(0, box[0]);
        int top = Math.max(0, box[1]);
        int right = Math.min(image.getWidth(), box[2]);
        int bottom = Math.min(image.getHeight(), box[3]);
        Map<Integer, Integer> counts = new HashMap<>();
        if (right > left && bottom > top) {
            int[] pixels = new int[(right - left) * (bottom - top)];
            image.getPixels(pixels, 0, right - left, left, top, right - left, bottom - top);
            for (int pixel : pixels) {
                counts.merge(pixel & 0xFFFFFF, 1, Integer::sum);
            }
        }
        int background = mostCommon(counts, -1);
        int text = mostCommon(counts, background);
        if (text < 0) {
            text = background;
        }
        return new int[]{Color.red(text), Color.green(text), Color.blue(text),
                Color.red(background), Color.green(background), Color.blue(background)};
    }

    /**
     * The most common colour, or, with a reference colour, the most common one clearly apart from
     * it; -1 when there is none (a white background stands in for an empty box).
     */
    private static int mostCommon(Map<Integer, Integer> counts, int apartFrom) {
        int best = apartFrom < 0 ? 0xFFFFFF : -1;
        int bestCount = 0;
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            int color = entry.getKey();
            if (apartFrom >= 0 && Math.abs(Color.red(color) - Color.red(apartFrom))
                    + Math.abs(Color.green(color) - Color.green(apartFrom))
                    + Math.abs(Color.blue(color) - Color.blue(apartFrom)) < TEXT_COLOR_MIN_DISTANCE) {
                continue;
            }
            if (entry.getValue() > bestCount) {
                best = color;
                bestCount = entry.getValue();
            }
        }
        return best;
    }

    /**
     * Groups the line boxes (four shorts each: left, top, right, bottom) into layout boxes, one
     * per paragraph: lines that overlap horizontally and lie within about a line's height of each
     * other go together. Returns the groups' bounding boxes in the same form, merged until no two
     * overlap.
     */
    public static short[] layoutBoxesMlkit(short[] lineBoxes) {
        int count = lineBoxes.length / 4;
        int[] group = new int[count];
        for (int i = 0; i < count; i++) {
            group[i] = i;
        }
        for (int i = 0; i < count; i++) {
            for (int j = i + 1; j < count; j++) {
                if (sameParagraph(lineBoxes, i, j)) {
                    int from = group[j];
                    int to = group[i];
                    for (int k = 0; k < count; k++) {
                        if (group[k] == from) {
                            group[k] = to;
                        }
                    }
                }
            }
        }
        Map<Integer, Rect> bounds = new HashMap<>();
        for (int i = 0; i < count; i++) {
            Rect line = new Rect(lineBoxes[i * 4], lineBoxes[i * 4 + 1], lineBoxes[i * 4 + 2], lineBoxes[i * 4 + 3]);
            bounds.merge(group[i], line, (box, next) -> {
                box.union(next);
                return box;
            });
        }
        List<Rect> boxes = new ArrayList<>(bounds.values());
        boolean merged = true;
        while (merged) {
            merged = false;
            for (int i = 0; i < boxes.size() && !merged; i++) {
                for (int j = i + 1; j < boxes.size() && !merged; j++) {
                    if (Rect.intersects(boxes.get(i), boxes.get(j))) {
                        boxes.get(i).union(boxes.remove(j));
                        merged = true;
                    }
                }
            }
        }
        short[] result = new short[boxes.size() * 4];
        for (int i = 0; i < boxes.size(); i++) {
            Rect box = boxes.get(i);
            result[i * 4] = (short) box.left;
            result[i * 4 + 1] = (short) box.top;
            result[i * 4 + 2] = (short) box.right;
            result[i * 4 + 3] = (short) box.bottom;
        }
        return result;
    }

    private static boolean sameParagraph(short[] boxes, int i, int j) {
        int a = i * 4;
        int b = j * 4;
        boolean horizontalOverlap = boxes[a] < boxes[b + 2] && boxes[b] < boxes[a + 2];
        int verticalGap = Math.max(boxes[a + 1], boxes[b + 1]) - Math.min(boxes[a + 3], boxes[b + 3]);
        int lineHeight = (boxes[a + 3] - boxes[a + 1] + boxes[b + 3] - boxes[b + 1]) / 2;
        return horizontalOverlap && verticalGap <= lineHeight;
    }
}
