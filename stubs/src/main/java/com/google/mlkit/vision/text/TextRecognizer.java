/*
 * STAND-IN for ML Kit's on-device text recogniser, which is not served and can't run off a
 * device. It hands the work on to Debian's tesseract: the bitmap's pixels go to a PNG file, the
 * command (system property "tesseract.command", "tesseract" by default) runs with the options'
 * language and TSV output, and its words are gathered into blocks and lines with their text and
 * boxes. A failed run completes the task with an exception.
 */
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class TextRecognizer {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "text-recognizer-stub");
        thread.setDaemon(true);
        return thread;
    });

    private final TextRecognizerOptionsBase options;
    private volatile boolean closed;

    TextRecognizer(TextRecognizerOptionsBase options) {
        this.options = options;
    }

    public Task<Text> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("This recognizer is already closed"));
        }
        Bitmap bitmap = image.getBitmapInternal();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return Tasks.call(EXECUTOR, () -> recognize(pixels, width, height));
    }

    public void close() {
        closed = true;
    }

    private Text recognize(int[] pixels, int width, int height) throws IOException, InterruptedException {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, width, height, pixels, 0, width);
        File png = File.createTempFile("ocr-", ".png");
        try {
            ImageIO.write(picture, "png", png);
            Process process = new ProcessBuilder(System.getProperty("tesseract.command", "tesseract"),
                    png.getPath(), "stdout", "-l", options.getTesseractLanguage(), "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String tsv = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            int exit = process.waitFor();
            if (exit != 0) {
                throw new IOException("tesseract exited with " + exit);
            }
            return parse(tsv);
        } finally {
            Files.deleteIfExists(png.toPath());
        }
    }

    /**
     * TSV columns: level, page, block, paragraph, line, word, left, top, width, height, conf, text.
     * Words (level 5) with text are joined into their line; lines into their block.
     */
    private Text parse(String tsv) {
        String language = options.getLanguageCode();
        // Chinese and Japanese words are single characters that are written without spaces.
        String separator = "zh".equals(language) || "ja".equals(language) ? "" : " ";
        Map<String, Map<String, List<String[]>>> blocks = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] cols = row.split("\t", -1);
            if (cols.length < 12 || !"5".equals(cols[0]) || cols[11].trim().isEmpty()) {
                continue;
            }
            blocks.computeIfAbsent(cols[2], k -> new LinkedHashMap<>())
                    .computeIfAbsent(cols[3] + "/" + cols[4], k -> new ArrayList<>()).add(cols);
        }
        List<Text.TextBlock> textBlocks = new ArrayList<>();
        for (Map<String, List<String[]>> block : blocks.values()) {
            List<Text.Line> lines = new ArrayList<>();
            List<String> lineTexts = new ArrayList<>();
            for (List<String[]> words : block.values()) {
                Rect box = null;
                List<String> texts = new ArrayList<>();
                for (String[] word : words) {
                    int left = Integer.parseInt(word[6]);
                    int top = Integer.parseInt(word[7]);
                    Rect wordBox = new Rect(left, top, left + Integer.parseInt(word[8]), top + Integer.parseInt(word[9]));
                    if (box == null) {
                        box = wordBox;
                    } else {
                        box.union(wordBox);
                    }
                    texts.add(word[11].trim());
                }
                String lineText = String.join(separator, texts);
                lines.add(new Text.Line(lineText, box, language));
                lineTexts.add(lineText);
            }
            textBlocks.add(new Text.TextBlock(lines, String.join("\n", lineTexts), language));
        }
        return new Text(textBlocks);
    }
}
