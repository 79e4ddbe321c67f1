package com.transsion.sdk.ocr.internal;

import android.graphics.Bitmap;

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
        return new int[]{red(text), green(text), blue(text), red(background), green(background), blue(background)};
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
            if (apartFrom >= 0 && Math.abs(red(color) - red(apartFrom)) + Math.abs(green(color) - green(apartFrom))
                    + Math.abs(blue(color) - blue(apartFrom)) < TEXT_COLOR_MIN_DISTANCE) {
                continue;
            }
            if (entry.getValue() > bestCount) {
                best = color;
                bestCount = entry.getValue();
            }
        }
        return best;
    }

    private static int red(int color) {
        return (color >> 16) & 0xFF;
    }

    private static int green(int color) {
        return (color >> 8) & 0xFF;
    }

    private static int blue(int color) {
        return color & 0xFF;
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
        Map<Integer, int[]> bounds = new HashMap<>();
        for (int i = 0; i < count; i++) {
            int[] line = {lineBoxes[i * 4], lineBoxes[i * 4 + 1], lineBoxes[i * 4 + 2], lineBoxes[i * 4 + 3]};
            bounds.merge(group[i], line, OcrServiceJNI::union);
        }
        List<int[]> boxes = new ArrayList<>(bounds.values());
        boolean merged = true;
        while (merged) {
            merged = false;
            for (int i = 0; i < boxes.size() && !merged; i++) {
                for (int j = i + 1; j < boxes.size() && !merged; j++) {
                    int[] a = boxes.get(i);
                    int[] b = boxes.get(j);
                    if (a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3]) {
                        boxes.set(i, union(a, b));
                        boxes.remove(j);
                        merged = true;
                    }
                }
            }
        }
        short[] result = new short[boxes.size() * 4];
        for (int i = 0; i < boxes.size(); i++) {
            for (int k = 0; k < 4; k++) {
                result[i * 4 + k] = (short) boxes.get(i)[k];
            }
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

    private static int[] union(int[] a, int[] b) {
        return new int[]{Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[2], b[2]), Math.max(a[3], b[3])};
    }
}
