/*
 * Exercises the public SDK end to end under Robolectric: init with a device id, register a
 * Recorder as callback, hand in a Bitmap drawn with Java2D, and wait for the JSON result or error.
 * Recognition goes through the stub TextRecognizer, which runs the command named by the
 * "tesseract.command" system property, so setting that property to "false" forces a failed run.
 * The tests check paragraph text, boxes, colours and language in the JSON, that a second setImage
 * is refused while one is running, the debug setting that switches LogUtils on, and that init
 * after deinit works.
 */
package com.transsion.sdk.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.transsion.sdk.ocr.api.OcrService;
import com.transsion.sdk.ocr.internal.OcrServiceImpl;
import com.transsion.sdk.ocr.utils.LogUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The Robolectric runner supplies the Application, a paused main Looper and ShadowLog, which these
 * tests use.
 */
@RunWith(RobolectricTestRunner.class)
public class TranssionOcrTest {

    /** What a callback saw, in order: "start", "result:<json>" or "error:<code>:<message>". */
    static class Recorder implements OcrService.Callback {
        /**
         * A copy-on-write list lets awaitEnd read the events while another thread may still be
         * adding to them.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onResult(String json) {
            events.add("result:" + json);
        }

        @Override
        public void onError(int code, String error) {
            events.add("error:" + code + ":" + error);
        }

        /**
         * Polls for up to 30 seconds and returns the last event as soon as it is neither empty nor
         * "start"; if the time runs out it fails and lists the events seen.
         */
        String awaitEnd() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 30_000;
            while (System.currentTimeMillis() < deadline) {
                // Robolectric's paused main looper runs posted messages only when told to, so
                // callbacks posted there are delivered here.
                shadowOf(Looper.getMainLooper()).idle();
                String last = events.isEmpty() ? "" : events.get(events.size() - 1);
                // An empty list or a lone "start" means recognition is still running.
                if (!last.equals("start") && !last.isEmpty()) {
                    return last;
                }
                Thread.sleep(50);
            }
            throw new AssertionError("no result in time: " + events);
        }
    }

    /** Draws lines of text (x, y, colour, text) on a white image and copies it into a Bitmap. */
    static Bitmap draw(int width, int height, String fontName, Object... lines) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        // A 32-pixel font, which is why the tests expect a paragraph's top near the first baseline
        // minus 32.
        g.setFont(new Font(fontName, Font.PLAIN, 32));
        // Arguments come in groups of four: x, baseline y, Color, text; for example 40, 80, BLUE,
        // "..." draws at x 40 with its baseline at 80.
        for (int i = 0; i < lines.length; i += 4) {
            g.setColor((Color) lines[i + 2]);
            g.drawString((String) lines[i + 3], (Integer) lines[i], (Integer) lines[i + 1]);
        }
        g.dispose();
        // getRGB gives opaque ARGB ints in rows of width, which setPixels copies with the same
        // stride.
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Colours far apart, so each paragraph's text colour can be checked to within 10 per channel.
     */
    static final Color BLUE = new Color(20, 40, 160);
    static final Color RED = new Color(180, 30, 30);

    /**
     * Clears callbacks, the SDK and the tesseract override so that each test starts fresh and runs
     * the default command.
     */
    @After
    public void tearDown() {
        TranssionOcr.getOcrService().removeAllCallbacks();
        TranssionOcr.deinit();
        System.clearProperty("tesseract.command");
    }

    static Recorder initWithRecorder() {
        TranssionOcr.init(RuntimeEnvironment.getApplication(), "device-1");
        Recorder recorder = new Recorder();
        TranssionOcr.getOcrService().addCallback(recorder);
        return recorder;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> paragraphs(String event) {
        // Strips the "result:" prefix; Gson reads JSON numbers into a raw List or Map as Double,
        // hence the casts to Map<String, Double> and List<Double>.
        return new Gson().fromJson(event.substring("result:".length()), List.class);
    }

    static void assertNear(double expected, Object actual, double tolerance) {
        assertTrue(expected + " ~ " + actual, Math.abs(expected - ((Number) actual).doubleValue()) <= tolerance);
    }

    @Test
    public void initNeedsADeviceId() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty device id makes init fail.
        assertFalse(TranssionOcr.init(app, ""));
        assertTrue(TranssionOcr.init(app, "device-1"));
    }

    @Test
    public void recognisesTwoParagraphsWithTheirBoxesAndColours() throws Exception {
        Recorder recorder = initWithRecorder();
        OcrService service = TranssionOcr.getOcrService();
        Bitmap bitmap = draw(900, 520, "DejaVu Sans",
                40, 80, BLUE, "Quickly jumping foxes played",
                40, 130, BLUE, "by the gray dog all day",
                40, 380, RED, "Bright yellow kites fly high",
                40, 430, RED, "above the quiet village");

        assertTrue(service.setImage(bitmap));
        // The first image starts recognition; the same call made while it runs returns false.
        assertFalse(service.setImage(bitmap));
        String end = recorder.awaitEnd();

        assertEquals("start", recorder.events.get(0));
        // The service keeps the last result: the image it came from and the same JSON as the
        // callback.
        assertEquals(end.substring("result:".length()), OcrServiceImpl.get().getOcrResult().second);
        assertEquals(service.getImage(), OcrServiceImpl.get().getOcrResult().first);
        List<Map<String, Object>> paragraphs = paragraphs(end);
        // The blank gap between baselines 130 and 380 keeps the blue and red lines in separate
        // paragraphs.
        assertEquals(end, 2, paragraphs.size());
        Map<String, Object> first = paragraphs.get(0);
        Map<String, Object> second = paragraphs.get(1);
        assertTrue(end, ((String) first.get("text")).contains("jumping foxes"));
        assertTrue(end, ((String) first.get("text")).contains("gray dog"));
        assertTrue(end, ((String) second.get("text")).contains("yellow kites"));
        assertTrue(end, ((String) second.get("text")).contains("quiet village"));
        Map<String, Double> box = (Map<String, Double>) first.get("rect");
        assertNear(40, box.get("left"), 8);
        // The top is expected near 80 - 32 = 48 and the bottom near 130 + 8 = 138, allowing for
        // glyph ascent and descent.
        assertNear(80 - 32, box.get("top"), 12);
        assertNear(130 + 8, box.get("bottom"), 12);
        box = (Map<String, Double>) second.get("rect");
        assertNear(380 - 32, box.get("top"), 12);
        // drawTextColor is read as [r, g, b]; the first paragraph should come out near BLUE (20,
        // 40, 160).
        List<Double> textColor = (List<Double>) first.get("drawTextColor");
        assertNear(20, textColor.get(0), 10);
        assertNear(40, textColor.get(1), 10);
        assertNear(160, textColor.get(2), 10);
        textColor = (List<Double>) second.get("drawTextColor");
        assertNear(180, textColor.get(0), 10);
        assertNear(30, textColor.get(1), 10);
        List<Double> background = (List<Double>) second.get("drawTextBackgroundColor");
        assertNear(255, background.get(0), 10);
        assertNear(255, background.get(2), 10);
        assertEquals("en", first.get("language"));
    }

    @Test
    public void recognisesChineseWhenTheLanguageIsSet() throws Exception {
        Recorder recorder = initWithRecorder();
        OcrService service = TranssionOcr.getOcrService();
        // With Chinese set, the stub recogniser runs chi_sim and joins the characters without
        // spaces, so the substring check and "zh" can match.
        service.setLanguage("Chinese");

        service.setImage(draw(600, 200, "WenQuanYi Zen Hei", 40, 100, Color.BLACK, "今天天气很好"));
        String end = recorder.awaitEnd();

        List<Map<String, Object>> paragraphs = paragraphs(end);
        assertEquals(end, 1, paragraphs.size());
        assertTrue(end, ((String) paragraphs.get(0).get("text")).contains("天气很好"));
        assertEquals("zh", paragraphs.get(0).get("language"));
        // Setting English again keeps later tests from starting with Chinese selected.
        service.setLanguage("English");
    }

    @Test
    public void debugSettingSwitchesLoggingOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The setting is 0 before init, so logging starts off and "while off" is dropped.
        Settings.System.putInt(app.getContentResolver(), "ocr_sdk_ml_debug_mode", 0);
        TranssionOcr.init(app, "device-1");
        LogUtils.d("while off");

        Settings.System.putInt(app.getContentResolver(), "ocr_sdk_ml_debug_mode", 1);
        // Idling delivers the settings change to the observer that init registered, which turns
        // logging on.
        shadowOf(Looper.getMainLooper()).idle();
        LogUtils.d("while on");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TranssionOcr");
        assertEquals(1, logs.size());
        assertEquals("while on", logs.get(0).msg);
        // The LogUtils flag is static and outlives the test, so it is reset here.
        LogUtils.setLogEnable(false);
    }

    @Test
    public void failedRecognitionReachesTheCallbacksAndFreesTheService() throws Exception {
        Recorder recorder = initWithRecorder();
        OcrService service = TranssionOcr.getOcrService();
        // The "false" command exits with 1 and prints nothing, so the stub fails with "tesseract
        // exited with 1", which should reach onError with code 1.
        System.setProperty("tesseract.command", "false");

        service.setImage(draw(300, 100, "DejaVu Sans", 10, 50, Color.BLACK, "Hello"));

        assertEquals("error:1:tesseract exited with 1", recorder.awaitEnd());
        // A new image is accepted after the error; clearing the events makes awaitEnd wait for
        // this run's own outcome.
        assertTrue(service.setImage(draw(300, 100, "DejaVu Sans", 10, 50, Color.BLACK, "Hello")));
        recorder.events.clear();
        recorder.awaitEnd();
    }

    @Test
    public void initAfterDeinitGetsAWorkingRecogniser() throws Exception {
        // deinit without init must be harmless; the stub recogniser refuses work once closed, so a
        // result after init, deinit, init shows that a working recogniser is in use.
        TranssionOcr.deinit();
        TranssionOcr.init(RuntimeEnvironment.getApplication(), "device-1");
        TranssionOcr.deinit();
        Recorder recorder = initWithRecorder();

        TranssionOcr.getOcrService().setImage(draw(400, 100, "DejaVu Sans", 10, 60, Color.BLACK, "Hello world"));

        assertTrue(recorder.awaitEnd().startsWith("result:"));
    }
}
