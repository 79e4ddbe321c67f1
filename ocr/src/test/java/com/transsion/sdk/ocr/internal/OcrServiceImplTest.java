/*
 * Drives the private convertToOcrResultModels through reflection, which turns recognised lines and
 * layout boxes into paragraph models. Each test fills lines with internal models (label, rect,
 * text colour, language, white background) and passes the layout boxes as flat groups of left,
 * top, right, bottom. The checks cover splitting on a sentence end or a change of line height,
 * joining lines that share a row from left to right, choosing a paragraph's colour and language by
 * majority, dropping nested layout boxes, the rect comparators, and the JNI layout grouping.
 */
package com.transsion.sdk.ocr.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;

import com.transsion.sdk.ocr.api.model.OcrResultModel;
import com.transsion.sdk.ocr.api.model.TextColor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The layout rules that turn recognised lines into paragraphs. */
@RunWith(RobolectricTestRunner.class)
public class OcrServiceImplTest {

    private static final Color WHITE = Color.valueOf(Color.WHITE);

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private final ArrayList<OcrResultInternalModel> lines = new ArrayList<>();

    private void line(String label, int left, int top, int right, int bottom, Color color, String language) {
        OcrResultInternalModel model = new OcrResultInternalModel();
        model.setLabel(label);
        model.setRect(new Rect(left, top, right, bottom));
        model.setLanguage(language);
        model.setTextColor(color);
        model.setTextBackgroundColor(WHITE);
        lines.add(model);
    }

    private void line(String label, int left, int top, int right, int bottom) {
        line(label, left, top, right, bottom, Color.valueOf(Color.BLACK), "en");
    }

    @SuppressWarnings("unchecked")
    private List<OcrResultModel> paragraphs(int... layoutBoxes) throws Exception {
        short[] boxes = new short[layoutBoxes.length];
        for (int i = 0; i < boxes.length; i++) {
            boxes[i] = (short) layoutBoxes[i];
        }
        // The name and parameter types must match the private method exactly, or getDeclaredMethod
        // throws NoSuchMethodException.
        Method convert = OcrServiceImpl.class.getDeclaredMethod("convertToOcrResultModels", ArrayList.class, short[].class);
        convert.setAccessible(true);
        return (List<OcrResultModel>) convert.invoke(OcrServiceImpl.get(), lines, boxes);
    }

    @Test
    public void sentenceEndSplitsAParagraph() throws Exception {
        line("First sentence ends here.", 10, 10, 400, 40);
        line("then the next one starts", 10, 50, 390, 80);

        // A single box holds both lines, so only the full stop ending the first line splits them.
        List<OcrResultModel> result = paragraphs(0, 0, 500, 100);

        assertEquals(2, result.size());
        assertEquals("First sentence ends here.", result.get(0).text);
        assertEquals(new Rect(10, 10, 400, 40), result.get(0).rect);
        assertEquals("then the next one starts", result.get(1).text);
    }

    @Test
    public void sideBySideLinesAreJoinedLeftToRight() throws Exception {
        line("alpha", 300, 10, 450, 40);
        line("beta", 10, 11, 200, 41);
        line("gamma", 10, 50, 250, 80);

        List<OcrResultModel> result = paragraphs(0, 0, 500, 100);

        assertEquals(1, result.size());
        // beta (left 10) comes before alpha (left 300) because their tops differ by only 1; lines
        // in the same row are joined with " ,  ", then gamma follows on the next row.
        assertEquals("beta ,  alpha gamma ", result.get(0).text);
        assertEquals(new Rect(10, 10, 450, 80), result.get(0).rect);
    }

    @Test
    public void paragraphTakesItsMostFrequentColourAndLanguage() throws Exception {
        Color red = Color.valueOf(Color.rgb(200, 20, 20));
        line("one line of text", 10, 10, 400, 40, Color.valueOf(Color.rgb(20, 20, 200)), "fr");
        line("another line of text", 10, 50, 400, 80, red, "en");
        line("a third line of text", 10, 90, 400, 120, red, "en");
        // A layout box inside another is dropped.
        List<OcrResultModel> result = paragraphs(0, 0, 500, 130, 20, 20, 100, 30);

        assertEquals(1, result.size());
        // Two "en" lines outvote one "fr", and the two red lines outvote the blue one.
        assertEquals("en", result.get(0).language);
        assertArrayEquals(new int[]{200, 20, 20}, result.get(0).drawTextColor);
        assertArrayEquals(new int[]{255, 255, 255}, result.get(0).drawTextBackgroundColor);
        // Each sub-result keeps its own line's colour, not the paragraph's majority colour.
        assertArrayEquals(new int[]{20, 20, 200}, result.get(0).subResultModels.get(0).drawTextColor);
        // The setters recompute the drawing colours too.
        result.get(0).setTextColor(Color.valueOf(Color.rgb(0, 128, 0)));
        assertArrayEquals(new int[]{0, 128, 0}, result.get(0).drawTextColor);
        result.get(0).subResultModels.get(0).setTextBackgroundColor(Color.valueOf(Color.rgb(250, 240, 230)));
        assertArrayEquals(new int[]{250, 240, 230}, result.get(0).subResultModels.get(0).drawTextBackgroundColor);
        // The drawing colour for TextColor.BLUE must have a blue channel above both red and green.
        int blue = TextColor.covertColorToDraw(TextColor.BLUE);
        assertTrue(Color.blue(blue) > Color.green(blue) && Color.blue(blue) > Color.red(blue));
    }

    @Test
    public void rectComparatorsKeepTheirContractOnEqualEdges() {
        line("first", 10, 10, 200, 40);
        line("second", 10, 10, 300, 40);
        for (Comparator<OcrResultInternalModel> comparator : List.of(new RectTopComparator(), new RectLeftComparator())) {
            // Equal tops and lefts of 10 compare as 0 even though the rights differ, and a line
            // compared with itself gives 0.
            assertEquals(0, comparator.compare(lines.get(0), lines.get(1)));
            assertEquals(0, comparator.compare(lines.get(0), lines.get(0)));
        }
    }

    @Test
    public void ofTwoLayoutBoxesHoldingEachOthersCentreTheSmallerGoes() throws Exception {
        line("a line across the top", 10, 10, 400, 40);
        line("a line in the middle", 10, 50, 400, 80);
        line("a line at the bottom", 10, 90, 400, 120);

        // Both boxes have their centre at (250, 65), so each holds the other's centre; the smaller
        // box is dropped and all three lines form one paragraph.
        List<OcrResultModel> result = paragraphs(0, 0, 500, 130, 200, 40, 300, 90);

        assertEquals(1, result.size());
        assertEquals(new Rect(10, 10, 400, 120), result.get(0).rect);
    }

    @Test
    public void layoutGroupsNearLinesAndKeepsBoxesApart() {
        // The first two line boxes are 10 pixels apart and merge into (10, 10, 300, 80); the last
        // two overlap and merge into (10, 200, 500, 245); the 120-pixel gap keeps the two groups
        // apart.
        short[] boxes = OcrServiceJNI.layoutBoxesMlkit(new short[]{
                10, 10, 300, 40,
                10, 50, 280, 80,
                10, 200, 300, 230,
                250, 215, 500, 245});
        assertArrayEquals(new short[]{10, 10, 300, 80, 10, 200, 500, 245}, boxes);
    }

    @Test
    public void lineHeightChangeSplitsAParagraph() throws Exception {
        line("a heading line", 10, 10, 400, 40);
        // Line heights of 30 and then 34 are enough to start a new paragraph.
        line("body text below it", 10, 50, 400, 84);

        assertEquals(2, paragraphs(0, 0, 500, 100).size());
    }

    @Test
    public void sideBySideLinesOnTheOnlyRowAreSeparated() throws Exception {
        line("left", 10, 10, 200, 40);
        line("right", 300, 10, 450, 40);

        // On a single row the two parts are joined with " ,  " and get no trailing space.
        assertEquals("left ,  right", paragraphs(0, 0, 500, 50).get(0).text);
    }
}
