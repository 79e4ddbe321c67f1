/*
 * Runs ML Kit text recognition on a bitmap on a dedicated worker thread and turns the recognized
 * lines into paragraph results serialized as JSON. setImage copies the bitmap and posts a message;
 * handleMessage calls runModel, which hands the image to ML Kit and, on success, adds native
 * colour data to each line, asks native code for layout boxes and groups lines into those boxes in
 * convertToOcrResultModels. Each group's lines are ordered into text and split into paragraphs by
 * punctuation, list-marker, height and right-edge rules. Majority colour and language are attached
 * before the JSON goes to every registered callback. One AtomicBoolean lets only one image run at
 * a time, and a recognizer must exist, through initSdk or setLanguage, before an image is
 * accepted.
 */
package com.transsion.sdk.ocr.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;
import com.google.mlkit.vision.text.devanagari.DevanagariTextRecognizerOptions;
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions;
import com.google.mlkit.vision.text.korean.KoreanTextRecognizerOptions;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.transsion.sdk.ocr.api.OcrService;
import com.transsion.sdk.ocr.api.model.OcrResultModel;
import com.transsion.sdk.ocr.api.model.OcrResultModel.OcrSubResultModel;
import com.transsion.sdk.ocr.internal.comparator.TextColorComparator;
import com.transsion.sdk.ocr.internal.comparator.TextLanguageComparator;
import com.transsion.sdk.ocr.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The private constructor leaves get() as the only way to the instance, so all callers share one
 * worker thread, one recognizer and one callback list.
 */
public class OcrServiceImpl implements OcrService, Handler.Callback {
    /**
     * The only message the worker acts on; handleMessage ignores any other what value.
     */
    private static final int MSG_ON_IMAGE = 0;
    /**
     * Error code passed to onError when ML Kit's recognition task fails.
     */
    private static final int ERROR_RECOGNITION_FAILED = 1;
    /**
     * Bound to the worker thread's looper with this class as its callback, so each posted image is
     * handled on that thread.
     */
    private final Handler workThreadHandler;
    private final List<Callback> mCallbacks;
    /**
     * The RGB_565 copy made by setImage; it is replaced on each accepted call and is what getImage
     * and the result pair return.
     */
    private Bitmap inputImage = null;
    /**
     * True from an accepted setImage until the success or failure listener ends the run; while it
     * is true, setImage refuses new images.
     */
    private AtomicBoolean isRunning;
    private boolean isHighAccuracy = false;
    private Pair<Bitmap, String> result = null;
    private boolean isOwnParagraph;

    private static final String TAG = OcrServiceImpl.class.getSimpleName();

    private OcrServiceImpl() {
        // -20 is the top of the Linux nice scale, so the worker asks for the highest thread
        // priority; the thread is started before its looper is read because getLooper returns null
        // for a thread that has not started.
        final HandlerThread workThread = new HandlerThread("OcrService", -20);
        workThread.start();
        workThreadHandler = new Handler(workThread.getLooper(), this);
        mCallbacks = new CopyOnWriteArrayList<>();
        isRunning = new AtomicBoolean(false);
    }

    /**
     * Holder is initialized on the first call to get(), so by the JVM's class-initialization rules
     * the instance and its worker thread are created lazily and once.
     */
    private static final class Holder {
        private static final OcrServiceImpl INSTANCE = new OcrServiceImpl();
    }

    public static OcrServiceImpl get() {
        return Holder.INSTANCE;
    }

    /**
     * Replaced by setLanguage and cleared by deinitSdk; it must be non-null when an image is
     * accepted, since runModel calls process on it.
     */
    private TextRecognizer recognizer = null;

    /**
     * Builds the default Latin-script client only when none exists, so a client already chosen by
     * setLanguage is kept.
     */
    public void initSdk(final Context context) {
        if (recognizer == null) {
            // To use default options:
            recognizer = TextRecognition.getClient(new TextRecognizerOptions.Builder().build());
        }
    }

    public void deinitSdk() {
        // The closed client is dropped, so a later initSdk builds a new one.
        if (recognizer != null) {
            recognizer.close();
            recognizer = null;
        }
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
        LogUtils.d("recognize language is " + language);
        // The old client is closed before a new one is built, so only one client is open
        // afterwards; a null language throws at the first equals, after the old client is already
        // gone.
        if (recognizer != null) {
            recognizer.close();
            recognizer = null;
        }
        // Matching is exact and case-sensitive: English, Latin, Arabic and any unknown name get
        // the default Latin options, while Hindi and Bangla both get the Devanagari options.
        if (language.equals(LANGUAGE_LATIN) || language.equals(LANGUAGE_ENGLISH) || language.equals(LANGUAGE_ARABIC)) {
            recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        } else if (language.equals(LANGUAGE_CHINESE)) {
            recognizer = TextRecognition.getClient(new ChineseTextRecognizerOptions.Builder().build());
        } else if (language.equals(LANGUAGE_JAPANESE)) {
            recognizer = TextRecognition.getClient(new JapaneseTextRecognizerOptions.Builder().build());
        } else if (language.equals(LANGUAGE_KOREAN)) {
            recognizer = TextRecognition.getClient(new KoreanTextRecognizerOptions.Builder().build());
        } else if (language.equals(LANGUAGE_HINDI) || language.equals(LANGUAGE_BANGLA)) {
            recognizer = TextRecognition.getClient(new DevanagariTextRecognizerOptions.Builder().build());
        } else {
            recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        }
    }

    @Override
    public void setHighAccuracy(boolean isHighAccuracy) {
        this.isHighAccuracy = isHighAccuracy;
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        // Every message is reported as handled by returning true; only MSG_ON_IMAGE starts a run.
        if (message.what == MSG_ON_IMAGE) runModel();
        return true;
    }

    @Override
    public boolean setImage(final @NonNull Bitmap bitmap) {
        // A call made while a run is in progress returns false and leaves the current image
        // untouched.
        if (!isRunning.get()) {
            isRunning.set(true);
            // copy makes a new bitmap, so the caller may change or recycle its own afterwards;
            // RGB_565 stores 16 bits per pixel with no alpha, and this copy is what ML Kit and the
            // native code read.
            inputImage = bitmap.copy(Bitmap.Config.RGB_565, true);
            Message msg = Message.obtain();
            msg.what = MSG_ON_IMAGE;
            // The run happens on the worker thread; this method returns at once with true.
            workThreadHandler.sendMessage(msg);
            return true;
        }
        return false;
    }

    @Override
    public Bitmap getImage() {
        // Returns the working copy, not the bitmap passed to setImage, or null before the first
        // accepted call.
        return inputImage;
    }

    public Pair<Bitmap, String> getOcrResult() {
        // The image and the JSON that the callbacks got from the last run; null while a run is in
        // progress and after a failed one.
        return result;
    }

    @Override
    public void addCallback(final Callback callback) {
        // The list is iterated on the worker thread and in ML Kit callbacks; being copy-on-write,
        // it can be changed during a run.
        mCallbacks.add(callback);
    }

    @Override
    public void removeCallback(final Callback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void removeAllCallbacks() {
        mCallbacks.clear();
    }

    /**
     * Names accepted by setLanguage; any other string falls back to the default Latin options.
     */
    public static final String LANGUAGE_ARABIC = "Arabic";
    public static final String LANGUAGE_BANGLA = "Bangla";
    public static final String LANGUAGE_CHINESE = "Chinese";
    public static final String LANGUAGE_JAPANESE = "Japanese";
    public static final String LANGUAGE_KOREAN = "Korean";

    public static final String LANGUAGE_LATIN = "Latin";
    public static final String LANGUAGE_HINDI = "Hindi";
    public static final String LANGUAGE_ENGLISH = "English";


    /**
     * Last name passed to setLanguage, starting as English; initSdk builds its client without
     * reading it.
     */
    private String language = LANGUAGE_ENGLISH;

    /**
     * Starts on the worker thread: onStart goes out before the old result is cleared. The
     * listeners are added without an executor, which the Tasks API runs on the main thread, so
     * onResult or onError arrive there and isRunning is cleared only at the end of one of them.
     */
    private void runModel() {
        for (final Callback callback : mCallbacks) {
            callback.onStart();
        }
        result = null;

        final long startTime = System.currentTimeMillis();

        // Rotation 0 tells ML Kit the bitmap is already upright, so boxes come back in the
        // bitmap's own pixel coordinates.
        InputImage image = InputImage.fromBitmap(inputImage, 0);
        // The native side gets the same bitmap before recognition; the colour call below passes it
        // only a box.
        OcrServiceJNI.setCurrentImage(inputImage);
        recognizer.process(image)
                .addOnSuccessListener(new OnSuccessListener<Text>() {
                    @Override
                    public void onSuccess(Text visionText) {
                        ArrayList<Rect> lineRects = new ArrayList<>();
                        ArrayList<OcrResultInternalModel> lineResults = new ArrayList<>();
                        // Blocks and lines arrive in ML Kit's order; convertToOcrResultModels
                        // re-sorts by top, so that order reaches the output only for lines with
                        // equal tops.
                        for (Text.TextBlock block : visionText.getTextBlocks()) {
                            LogUtils.d("block language is :" + block.getRecognizedLanguage() + "block txt:" + block.getText());
                            for (Text.Line line : block.getLines()) {
                                Rect rect = line.getBoundingBox();
                                // A dropped line is skipped in both lists at once, so lineRects
                                // and lineResults stay index-aligned.
                                if (rect.left < 0 || rect.top < 0 || rect.bottom < 0 || rect.right < 0) {
                                    continue;
                                }
                                lineRects.add(rect);
                                LogUtils.d("line language is :" + line.getRecognizedLanguage());
                                String lineText = line.getText();
                                String lineLanguage = line.getRecognizedLanguage();
                                OcrResultInternalModel ocrResultInternalModel = new OcrResultInternalModel();
                                ocrResultInternalModel.setLabel(lineText);
                                ocrResultInternalModel.setRect(rect);
                                ocrResultInternalModel.setLanguage(lineLanguage);

                                // Native colour result layout: indices 0 to 2 are the text RGB and
                                // 3 to 5 are the background RGB, as 0-255 values; Color.rgb packs
                                // them so that the Color holds the usual 0-1 components.
                                int[] colors = OcrServiceJNI.recLineTxtColorMlkit(new int[]{rect.left, rect.top, rect.right, rect.bottom});
                                ocrResultInternalModel.setTextBackgroundColor(Color.valueOf(Color.rgb(colors[3], colors[4], colors[5])));
                                ocrResultInternalModel.setTextColor(Color.valueOf(Color.rgb(colors[0], colors[1], colors[2])));
                                lineResults.add(ocrResultInternalModel);
                            }

                        }

                        // Packs four shorts per line as left, top, right, bottom, since left plus
                        // width equals right, and each int is narrowed by the cast. Example: a
                        // line at (12, 40, 300, 72) fills slots 4i to 4i+3 with 12, 40, 300 and
                        // 72.
                        short[] lineBoxes = new short[lineRects.size() * 4];
                        for (int i = 0; i < lineRects.size(); i++) {
                            lineBoxes[i * 4] = (short) lineRects.get(i).left;
                            lineBoxes[i * 4 + 1] = (short) lineRects.get(i).top;
                            lineBoxes[i * 4 + 2] = (short) (lineRects.get(i).left + lineRects.get(i).width());
                            lineBoxes[i * 4 + 3] = (short) (lineRects.get(i).top + lineRects.get(i).height());
                        }

                        // The flat array that comes back is read four values per layout box by
                        // convertToOcrResultModels; a length not divisible by four yields no boxes
                        // and so an empty JSON list.
                        short[] boxes = OcrServiceJNI.layoutBoxesMlkit(lineBoxes);
                        ArrayList<OcrResultModel> resultModels = convertToOcrResultModels(lineResults, boxes);


                        Gson gson = new Gson();
                        // The TypeToken gives Gson the full generic list type. The regex matches a
                        // backslash followed by r, so each escaped carriage return is removed from
                        // the JSON text.
                        String jsonResult = gson.toJson(resultModels, new TypeToken<ArrayList<OcrResultModel>>() {
                        }.getType()).replaceAll("\\\\r", "");

                        LogUtils.d(TAG, "SDK runModel  jsonResult :" + jsonResult);

                        LogUtils.w("run model take time :" + (System.currentTimeMillis() - startTime));
                        // The pair holds the working copy, which the next accepted setImage
                        // replaces.
                        result = new Pair<>(inputImage, jsonResult);
                        for (final Callback callback : mCallbacks) {
                            callback.onResult(jsonResult);
                        }
                        long ocrTakeTime = (System.currentTimeMillis() - startTime);
                        Log.d(TAG, "hi mlkit sdk ocr service take time is :" + ocrTakeTime);
                        // Cleared only after every callback has returned, so a setImage made from
                        // inside onResult is refused.
                        isRunning.set(false);
                    }
                })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // e.getMessage may be null and is passed on as is; no result is
                                // stored on this path.
                                for (final Callback callback : mCallbacks) {
                                    callback.onError(ERROR_RECOGNITION_FAILED, e.getMessage());
                                }
                                isRunning.set(false);
                            }
                        });
    }

    /**
     * Built at the start of convertToOcrResultModels and cleared at its end; the colour, language
     * and text-ordering helpers sort with them, so those helpers work only while that method runs.
     */
    private TextLanguageComparator textLanguageComparator = null;
    private TextColorComparator textColorComparator = null;
    private RectLeftComparator rectLeftComparator = null;
    private RectTopComparator rectTopComparator = null;

    /**
     * Strict inequalities mean boxes that only share an edge do not intersect. Example: (0, 0, 10,
     * 10) and (10, 0, 20, 10) give false, as the first's right equals the second's left.
     */
    private boolean intersect(Rect layout_box, Rect det_box) {
        if (layout_box.left < det_box.right && det_box.left < layout_box.right && layout_box.top < det_box.bottom && det_box.top < layout_box.bottom) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes the line models and the flat layout-box array and returns the paragraph models, sorted
     * by top, that runModel serializes.
     */
    private ArrayList<OcrResultModel> convertToOcrResultModels(ArrayList<OcrResultInternalModel> results, short[] boxes) {
        textLanguageComparator = new TextLanguageComparator();
        textColorComparator = new TextColorComparator();
        rectLeftComparator = new RectLeftComparator();
        rectTopComparator = new RectTopComparator();
        // Collections.sort is stable, so lines with equal tops keep ML Kit's order; this top order
        // is the order in which each group and its sub-results are built.
        Collections.sort(results, new Comparator<OcrResultInternalModel>() {
            @Override
            public int compare(OcrResultInternalModel o1, OcrResultInternalModel o2) {
                Rect rect0 = o1.getRect();
                Rect rect1 = o2.getRect();
                // A null rect is placed first.
                if (rect0 == null || rect1 == null) return rect0 == rect1 ? 0 : rect0 == null ? -1 : 1;
                if (rect0.top == rect1.top) return 0;
                return rect0.top > rect1.top ? 1 : -1;
            }
        });
        ArrayList<OcrResultModel> ocrResultModels = new ArrayList<>();

        ArrayList<Rect> rects = new ArrayList<>();
        // Four values make one Rect in left, top, right, bottom order; any other length leaves
        // rects empty and so the whole result empty.
        if (boxes.length % 4 == 0) {
            for (int i = 0; i < boxes.length; i += 4) {
                Rect rect = new Rect(boxes[i], boxes[i + 1], boxes[i + 2], boxes[i + 3]);
                rects.add(rect);
            }
        }

        LogUtils.d("rects layout origin size is :" + rects.size());

        ArrayList<Rect> removeRects = new ArrayList<>();
        // Within each overlapping pair, the box whose centre lies inside the other is dropped as
        // the smaller one; each pair is checked once, so only one box of the pair goes. Equal
        // rects are skipped and survive as duplicates.
        for (int i = 0; i < rects.size(); i++) {
            Rect rect = rects.get(i);
            for (int j = i + 1; j < rects.size(); j++) {
                Rect rect1 = rects.get(j);
                if (!rect.equals(rect1)) {
                    Pair<Boolean, Rect> pair = isContains(rect, rect1);
                    if (pair.first) {
                        removeRects.add(pair.second);
                    }
                }
            }
        }
        // removeAll drops every rect equal to a listed one, so when a removed box has an equal
        // copy, that copy goes too.
        rects.removeAll(removeRects);

        ArrayList<ArrayList<OcrResultInternalModel>> groupOcrResult = new ArrayList<>();

        LogUtils.d("rect layout size : " + rects.size());

        // A line joins every layout box it lies in or overlaps, so one line can appear in more
        // than one paragraph; a box that gets no lines yields no model.
        for (Rect rect : rects) {
            LogUtils.d("rect layout : " + rect.toString());
            boolean isContains = false;
            ArrayList<OcrResultInternalModel> group = new ArrayList<>();
            ArrayList<OcrSubResultModel> subResultModels = new ArrayList<>();
            for (int i = 0; i < results.size(); i++) {
                OcrResultInternalModel result = results.get(i);

                if (null != result.getRect() && (rect.contains(result.getRect()) || intersect(rect, result.getRect()))) {
                    isContains = true;
                    group.add(result);
                    subResultModels.add(new OcrSubResultModel(result.getLabel(), result.getRect(), result.getLanguage(), result.getTextColor(), result.getTextBackgroundColor()));
                }
            }

            // For an empty group combineText returns null, but no model is built in that case
            // because isContains stays false.
            String layoutText = combineText(group);
            if (!group.isEmpty()) {
                groupOcrResult.add(group);
                // Each label with a same-row neighbour to its right gets " , " appended, and
                // replaceAll changes every occurrence of that quoted label in layoutText. Example:
                // "Name" and "Tom" on one row, Name on the left, turn "Name Tom" into "Name ,
                // Tom" with two spaces before Tom.
                ArrayList<String> needAppendTexts = findTextNeedAppendSplitChar(group);
                if (null != needAppendTexts && !needAppendTexts.isEmpty()) {
                    for (String appendText : needAppendTexts) {
                        LogUtils.d("appendText : " + appendText + "&&");
                        LogUtils.d("layoutText : " + layoutText + "&&");
                        LogUtils.d("is contains : " + layoutText.contains(appendText));
                        try {
                            layoutText = layoutText.replaceAll(Pattern.quote(appendText), Matcher.quoteReplacement(appendText + " , "));
                        } catch (PatternSyntaxException e) {
                            LogUtils.d("layout text append split str failed");
                        }
                        LogUtils.d("layoutText : " + layoutText + "&&");
                    }
                }
            }

            // Colour, background and language are majorities over the whole group, taken before
            // any paragraph split.
            Color color = getColor(group);
            Color backgroundColor = getTextBackgroundColor(group);

            String language = getLanguage(group);
            LogUtils.d("isContains is :" + isContains);
            if (isContains) {
                OcrResultModel ocrResultModel = new OcrResultModel(layoutText, rect, language, color, backgroundColor, subResultModels);
                // An empty list means the group stays one paragraph; otherwise its pieces are
                // added in its place.
                ArrayList<OcrResultModel> splitResultModels = getOptimizeParagraphByRectHeight(ocrResultModel);
                if (splitResultModels.size() > 0) {
                    LogUtils.d("getOptimizeParagraphByRectHeight size > 0 and size is :" + splitResultModels.size());
                    ocrResultModels.addAll(splitResultModels);
                } else {
                    LogUtils.d("getOptimizeParagraphByRectHeight size not > 0");
                    ocrResultModels.add(ocrResultModel);
                }
            }
        }
        LogUtils.d("rects result size is :" + ocrResultModels.size());
        for (OcrResultModel ocrResultModel : ocrResultModels) {
            ocrResultModel.amendRect();
        }
        // The same stable top-order sort as for lines, now over the paragraphs after amendRect.
        Collections.sort(ocrResultModels, new Comparator<OcrResultModel>() {
            @Override
            public int compare(OcrResultModel o1, OcrResultModel o2) {
                Rect rect0 = o1.getRect();
                Rect rect1 = o2.getRect();
                if (rect0 == null || rect1 == null) return rect0 == rect1 ? 0 : rect0 == null ? -1 : 1;
                if (rect0.top == rect1.top) return 0;
                return rect0.top > rect1.top ? 1 : -1;
            }
        });
        LogUtils.d("rect layout after size : " + ocrResultModels.size());

        textLanguageComparator = null;
        textColorComparator = null;
        rectLeftComparator = null;
        rectTopComparator = null;
        return ocrResultModels;
    }

    /**
     * Returns a list holding the model itself for one line, an empty list when no adjacent pair
     * splits, the pieces otherwise, and null only when there are no sub-results. A split at index
     * i cuts after line i. Example: four lines with splits at 0 and 2 give the pieces [0], [1, 2]
     * and [3].
     */
    private ArrayList<OcrResultModel> getOptimizeParagraphByRectHeight(OcrResultModel ocrResultModel) {
        ArrayList<OcrSubResultModel> ocrSubResultModels = ocrResultModel.subResultModels;
        if (null != ocrSubResultModels && !ocrSubResultModels.isEmpty()) {
            ArrayList<OcrResultModel> ocrResultModels = new ArrayList<>();
            if (ocrSubResultModels.size() == 1) {
                ocrResultModels.add(ocrResultModel);
                return ocrResultModels;
            }
            int length = ocrSubResultModels.size();
            int paragraphSumHeight = 0;
            for (OcrSubResultModel ocrSubResultModel : ocrSubResultModels) {
                // The average below is the mean line height.
                paragraphSumHeight += ocrSubResultModel.rect.height();
            }
            // Example: line heights 20, 22 and 24 give an average of 22.
            float paragraphAvgHeight = (1.0F * paragraphSumHeight) / length;

            ArrayList<Integer> splitIndexs = new ArrayList<>();

            // Only adjacent pairs in the stored order are tested, and that order is top order from
            // convertToOcrResultModels.
            for (int i = 0; i < length - 1; i++) {
                LogUtils.d(TAG, "ocr  result  rect top :" + ocrSubResultModels.get(i).rect.top + "-----" + ocrSubResultModels.get(i).text);
                boolean isSplit = isSplitByRect(ocrSubResultModels.get(i), ocrSubResultModels.get(i + 1), paragraphAvgHeight);
                LogUtils.w(TAG, "isSplit height is :" + isSplit);
                if (isSplit) {
                    splitIndexs.add(i);
                }
            }

            LogUtils.d(TAG, "splitIndexs is :" + Arrays.toString(splitIndexs.toArray()));
            if (!splitIndexs.isEmpty()) {
                int preIndex = 0;
                for (Integer splitIndex : splitIndexs) {
                    ArrayList<OcrSubResultModel> subResultModels = new ArrayList<>();
                    subResultModels.addAll(ocrSubResultModels.subList(preIndex, splitIndex + 1));
                    OcrResultModel paragraphModel = generateParagraphFromSubOcrResult(subResultModels);
                    // This tests the source model, which is never null, rather than
                    // paragraphModel. A null piece would therefore be added, but the sub-lists
                    // here are never empty.
                    if (null != ocrResultModel)
                        ocrResultModels.add(paragraphModel);
                    // preIndex moves past each cut, so together with the tail piece below every
                    // line lands in exactly one piece, in order.
                    preIndex = splitIndex + 1;
                }
                ArrayList<OcrSubResultModel> subResultModels = new ArrayList<>();
                subResultModels.addAll(ocrSubResultModels.subList(preIndex, length));
                OcrResultModel paragraphModel = generateParagraphFromSubOcrResult(subResultModels);
                if (null != ocrResultModel)
                    ocrResultModels.add(paragraphModel);
            }
            return ocrResultModels;
        }

        return null;
    }

    /**
     * Builds one paragraph from consecutive lines and keeps the same list as its sub-results; a
     * null or empty list gives null. A single line keeps its own text, language and colours and
     * gets a box 5 pixels wider on each side. Example: (10, 20, 110, 40) becomes (5, 15, 115, 45).
     */
    private OcrResultModel generateParagraphFromSubOcrResult(ArrayList<OcrSubResultModel> ocrSubResultModels) {
        if (null != ocrSubResultModels && !ocrSubResultModels.isEmpty()) {
            int rectPadding = 5;
            if (ocrSubResultModels.size() == 1) {
                return new OcrResultModel(ocrSubResultModels.get(0).text, new Rect(ocrSubResultModels.get(0).rect.left - rectPadding, ocrSubResultModels.get(0).rect.top - rectPadding, ocrSubResultModels.get(0).rect.right + rectPadding, ocrSubResultModels.get(0).rect.bottom + rectPadding), ocrSubResultModels.get(0).language, ocrSubResultModels.get(0).getTextColor(), ocrSubResultModels.get(0).getTextBackgroundColor(), ocrSubResultModels);
            }

            StringBuffer outputLayoutResultSb = new StringBuffer("");
            // The minimum searches start from the largest int, so any line position lowers them.
            int borderMax = Integer.MAX_VALUE;
            int minLeft = borderMax;
            int minTop = borderMax;
            int maxRight = 0;
            int maxBottom = 0;
            for (OcrSubResultModel ocrSubResultModel : ocrSubResultModels) {
                // Each label is followed by a space, so the paragraph text ends with one.
                outputLayoutResultSb.append(ocrSubResultModel.text).append(" ");
                if (minLeft > ocrSubResultModel.rect.left) {
                    minLeft = ocrSubResultModel.rect.left - rectPadding;
                }
                if (maxRight < ocrSubResultModel.rect.right) {
                    maxRight = ocrSubResultModel.rect.right + rectPadding;
                }
                if (minTop > ocrSubResultModel.rect.top) {
                    minTop = ocrSubResultModel.rect.top - rectPadding;
                }
                if (maxBottom < ocrSubResultModel.rect.bottom) {
                    maxBottom = ocrSubResultModel.rect.bottom + rectPadding;
                }
            }
            LogUtils.d(TAG, "outputLayoutResultSb: " + outputLayoutResultSb.toString());
            // Colour and language are majorities over just these lines, chosen again rather than
            // taken from the whole group.
            Color color = getAfterColor(ocrSubResultModels);
            Color backgroundColor = getAfterTextBackgroundColor(ocrSubResultModels);
            String language = getAfterLanguage(ocrSubResultModels);
            Rect rect = new Rect(minLeft, minTop, maxRight, maxBottom);
            return new OcrResultModel(outputLayoutResultSb.toString(), rect, language, color, backgroundColor, ocrSubResultModels);
        }
        return null;
    }

    /**
     * Rules are checked in order and the first that fires decides: o1 ending with sentence
     * punctuation, o2 starting with a list marker, then, for lines that do not overlap vertically,
     * a height difference above 9.5% of the average, then o2 reaching much further right.
     */
    private boolean isSplitByRect(OcrSubResultModel o1, OcrSubResultModel o2, float paragraphAvgHeight) {

        float heightGapThreshold = 0.095f;
        int height1 = o1.rect.height();
        int height2 = o2.rect.height();

        String[] endSplitChars = new String[]{".", "!", "?", "..."};
        for (String splitChar : endSplitChars) {
            // Text is trimmed first, so "Done! " still ends with "!" and splits.
            if (o1.text.trim().endsWith(splitChar)) {
                LogUtils.d("split paragraph by text end");
                return true;
            }
        }
        String[] startSplitChars = new String[]{"1.", "2.", "3.", "4.", "5.", "6.", "7.", "8.", "9.", "-", "•"};
        for (String splitChar : startSplitChars) {
            // This is a prefix test, so "10. Item" also matches "1." and splits.
            if (o2.text.trim().startsWith(splitChar)) {
                LogUtils.d("split paragraph by text start");
                return true;
            }
        }

        // If o1's bottom lies below o2's top the lines overlap vertically and stay together,
        // whatever their heights or right edges. Example for the height rule: average 20 with
        // heights 20 and 22 gives 2 / 20 = 0.1, above 0.095, so they split; heights 20 and 21 give
        // 0.05 and do not.
        if (o1.rect.bottom > o2.rect.top) {
            return false;
        } else if (Math.abs(height1 - height2) / paragraphAvgHeight > heightGapThreshold) {
            LogUtils.d("split paragraph by rect height calculate threshold :" + (Math.abs(height1 - height2) / paragraphAvgHeight));
            return true;
        }

        int right1 = o1.rect.right;
        int right2 = o2.rect.right;
        int middleX2 = (o2.rect.right - o2.rect.left) / 2;
        // The gap is measured against o2's right edge. Example: right edges 100 then 150 give 50 /
        // 150 ≈ 0.33 > 0.3, a split; 100 then 130 give about 0.23, no split. A second line that
        // ends further left never splits here.
        if (right2 > right1 && ((right2 - right1) * 1.0f) / right2 > 0.3) {
            LogUtils.d("split paragraph by rect right");
            return true;
        }
        return false;
    }

    /**
     * Colours match when red, green and blue, taken from the first three entries, each differ by
     * at most 10.
     */
    private boolean isEqualColor(int[] color0, int[] color1) {
        if (Math.abs(color0[0] - color1[0]) <= 10 && Math.abs(color0[1] - color1[1]) <= 10 && Math.abs(color0[2] - color1[2]) <= 10) {
            return true;
        }
        return false;
    }

    /**
     * Each line's text colour scores one plus the number of group lines within tolerance of it,
     * itself included; exactly equal colours share one map key, and the entry placed first by
     * textColorComparator is returned. Example: colours A, A' within 10 of A, and a distant B
     * score 3, 3 and 2. A null or empty group gives black.
     */
    private Color getColor(ArrayList<OcrResultInternalModel> group) {
        if (null == group || group.isEmpty()) {
            return Color.valueOf(Color.BLACK);
        }
        HashMap<Color, Integer> colorsMap = new HashMap<>();
        for (int i = 0; i < group.size(); i++) {
            int count = 1;
            Color color = group.get(i).getTextColor();
            for (int j = 0; j < group.size(); j++) {
                if (isEqualColor(color, group.get(j).getTextColor())) {
                    count++;
                }
            }
            colorsMap.put(color, count);
        }

        List<Map.Entry<Color, Integer>> list_Data = new ArrayList<Map.Entry<Color, Integer>>(colorsMap.entrySet());

        System.out.println(list_Data);
        LogUtils.w("layout text colors :" + Arrays.toString(list_Data.toArray()));
        Collections.sort(list_Data, textColorComparator);
        return list_Data.get(0).getKey();
    }

    private boolean isEqualColor(Color color0, int[] color1) {
        // toArgb gives the colour as an sRGB int whose 0-255 channels are compared with the
        // array's first three entries.
        if (Math.abs(Color.red(color0.toArgb()) - color1[0]) <= 10 && Math.abs(Color.green(color0.toArgb()) - color1[1]) <= 10 && Math.abs(Color.blue(color0.toArgb()) - color1[2]) <= 10) {
            return true;
        }
        return false;
    }

    /**
     * Both colours are converted to ARGB ints and compared channel by channel with the same
     * tolerance of 10; alpha is not compared.
     */
    private boolean isEqualColor(Color color0, Color color1) {
        if (Math.abs(Color.red(color0.toArgb()) - Color.red(color1.toArgb())) <= 10 && Math.abs(Color.green(color0.toArgb()) - Color.green(color1.toArgb())) <= 10 && Math.abs(Color.blue(color0.toArgb()) - Color.blue(color1.toArgb())) <= 10) {
            return true;
        }
        return false;
    }

    /**
     * Scores background colours the same way as getColor and picks with the same comparator; a
     * null or empty group gives white.
     */
    private Color getTextBackgroundColor(ArrayList<OcrResultInternalModel> group) {
        if (group == null || group.isEmpty()) {
            return Color.valueOf(Color.WHITE);
        }
        HashMap<Color, Integer> colorsMap = new HashMap<>();
        for (int i = 0; i < group.size(); i++) {
            int count = 1;
            Color color = group.get(i).getTextBackgroundColor();
            for (int j = 0; j < group.size(); j++) {
                if (isEqualColor(color, group.get(j).getTextBackgroundColor())) {
                    count++;
                }
            }
            colorsMap.put(color, count);
        }

        List<Map.Entry<Color, Integer>> list_Data = new ArrayList<Map.Entry<Color, Integer>>(colorsMap.entrySet());

        System.out.println(list_Data);
        LogUtils.w("layout text background colors :" + Arrays.toString(list_Data.toArray()));
        Collections.sort(list_Data, textColorComparator);
        return list_Data.get(0).getKey();
    }

    /**
     * Counts exact language tags, with a null tag counted as its own key, and returns the entry
     * placed first by textLanguageComparator; a null or empty group gives "und".
     */
    private String getLanguage(ArrayList<OcrResultInternalModel> group) {
        if (null == group || group.isEmpty()) {
            return "und";
        }
        HashMap<String, Integer> languageMap = new HashMap<>();
        int num = 0;
        for (OcrResultInternalModel ocrResultInternalModel : group) {
            if (languageMap.containsKey(ocrResultInternalModel.getLanguage())) {
                num = languageMap.get(ocrResultInternalModel.getLanguage());
                num++;
            } else {
                num = 1;
            }
            languageMap.put(ocrResultInternalModel.getLanguage(), num);
        }
        List<Map.Entry<String, Integer>> list_Data = new ArrayList<Map.Entry<String, Integer>>(languageMap.entrySet());
        System.out.println(list_Data);
        LogUtils.w("layout text language :" + Arrays.toString(list_Data.toArray()));

        Collections.sort(list_Data, textLanguageComparator);

        return list_Data.get(0).getKey();
    }

    /**
     * Same scoring as getColor, but over sub-results, for a paragraph built by
     * generateParagraphFromSubOcrResult.
     */
    private Color getAfterColor(ArrayList<OcrSubResultModel> group) {
        if (null == group || group.isEmpty()) {
            return Color.valueOf(Color.BLACK);
        }
        HashMap<Color, Integer> colorsMap = new HashMap<>();
        for (int i = 0; i < group.size(); i++) {
            int count = 1;
            Color color = group.get(i).getTextColor();
            for (int j = 0; j < group.size(); j++) {
                if (isEqualColor(color, group.get(j).getTextColor())) {
                    count++;
                }
            }
            colorsMap.put(color, count);
        }

        List<Map.Entry<Color, Integer>> list_Data = new ArrayList<Map.Entry<Color, Integer>>(colorsMap.entrySet());

        System.out.println(list_Data);
        LogUtils.w("layout text colors :" + Arrays.toString(list_Data.toArray()));
        Collections.sort(list_Data, textColorComparator);
        return list_Data.get(0).getKey();
    }

    /**
     * Same scoring as getTextBackgroundColor, over sub-results, with white for a null or empty
     * list.
     */
    private Color getAfterTextBackgroundColor(ArrayList<OcrSubResultModel> group) {
        if (group == null || group.isEmpty()) {
            return Color.valueOf(Color.WHITE);
        }
        HashMap<Color, Integer> colorsMap = new HashMap<>();
        for (int i = 0; i < group.size(); i++) {
            int count = 1;
            Color color = group.get(i).getTextBackgroundColor();
            for (int j = 0; j < group.size(); j++) {
                if (isEqualColor(color, group.get(j).getTextBackgroundColor())) {
                    count++;
                }
            }
            colorsMap.put(color, count);
        }

        List<Map.Entry<Color, Integer>> list_Data = new ArrayList<Map.Entry<Color, Integer>>(colorsMap.entrySet());

        System.out.println(list_Data);
        LogUtils.w("layout text colors :" + Arrays.toString(list_Data.toArray()));
        Collections.sort(list_Data, textColorComparator);
        return list_Data.get(0).getKey();
    }

    /**
     * Same counting as getLanguage, over sub-results, with "und" for a null or empty list.
     */
    private String getAfterLanguage(ArrayList<OcrSubResultModel> group) {
        if (null == group || group.isEmpty()) {
            return "und";
        }
        HashMap<String, Integer> languageMap = new HashMap<>();
        int num = 0;
        for (OcrSubResultModel ocrSubResultModel : group) {
            if (languageMap.containsKey(ocrSubResultModel.getLanguage())) {
                num = languageMap.get(ocrSubResultModel.getLanguage());
                num++;
            } else {
                num = 1;
            }
            languageMap.put(ocrSubResultModel.getLanguage(), num);
        }
        List<Map.Entry<String, Integer>> list_Data = new ArrayList<Map.Entry<String, Integer>>(languageMap.entrySet());
        System.out.println(list_Data);
        LogUtils.w("layout text language :" + Arrays.toString(list_Data.toArray()));

        Collections.sort(list_Data, textLanguageComparator);

        return list_Data.get(0).getKey();
    }

    /**
     * Splits the group into bands of rows, then collects every line that has another line beside
     * it on the same row; the caller adds a separator after each one.
     */
    private ArrayList<String> findTextNeedAppendSplitChar(ArrayList<OcrResultInternalModel> groupModels) {
        if (null == groupModels || groupModels.isEmpty() || groupModels.size() == 1) {
            return null;
        } else {

            // The clone is sorted instead of the caller's list, so the group order used for
            // sub-results is unchanged.
            ArrayList<OcrResultInternalModel> group = (ArrayList<OcrResultInternalModel>) groupModels.clone();
            Collections.sort(group, rectTopComparator);
            Rect topRect = group.get(0).getRect();
            if (null == topRect) {
                return null;
            }
            // Band heights are measured from the top of the first line after sorting by top.
            int minTopY = topRect.top;
            int count = 0;
            int sumHeight = 0;
            for (OcrResultInternalModel model : group) {
                if (model.isValid() && model.getRectHeight() != -1) {
                    count++;
                    sumHeight += model.getRectHeight();
                }
            }
            // Only lines passing isValid with a known height are counted, and the loop below
            // leaves the others out of every band, so they never get a separator.
            float avgRectHeight = (1.0f * sumHeight) / count;

            float scaleThreshold = 2;
            ArrayList<ArrayList<OcrResultInternalModel>> groupByRect = new ArrayList<>();
            ArrayList<OcrResultInternalModel> sub = new ArrayList<>();
            for (OcrResultInternalModel model : group) {
                if (model.isValid() && model.getRectHeight() != -1) {
                    Rect rect = model.getRect();
                    // Example: average 20 and first top 100. Bottom 120 gives 1.0 and stays in the
                    // first band. Bottom 145 gives 2.25, starts a new band and sets the threshold
                    // to 3, since 3 > 2.25. Bottom 190 gives 4.5 and sets it to floor(4.5) + 1 =
                    // 5.
                    float scale = (1.0f * (rect.bottom - minTopY)) / avgRectHeight;
                    if (scale < scaleThreshold) {
                        sub.add(model);
                    } else {
                        ArrayList<OcrResultInternalModel> tmp = new ArrayList<>();
                        tmp.addAll(sub);
                        // If the first line already reaches the threshold, an empty band is closed
                        // here; later loops skip empty bands.
                        groupByRect.add(tmp);
                        scaleThreshold = (scaleThreshold + 1) > scale ? (scaleThreshold + 1) : ((float) Math.floor(scale) + 1);
                        sub = new ArrayList<>();
                        sub.add(model);
                    }
                }
            }
            // The last open band is added after the loop so its lines are not lost.
            groupByRect.add(sub);

            ArrayList<String> needAppendTexts = new ArrayList<>();
            for (ArrayList<OcrResultInternalModel> models : groupByRect) {
                // A band of one line has no neighbour to be separated from.
                if (!models.isEmpty() && models.size() != 1) {
                    ArrayList<String> appendTexts = textNeedAppendSplitChar(models, avgRectHeight);
                    if (null != appendTexts && !appendTexts.isEmpty()) {
                        needAppendTexts.addAll(appendTexts);
                    }
                }
            }
            if (needAppendTexts.isEmpty()) {
                return null;
            } else {
                return needAppendTexts;
            }
        }

    }

    /**
     * Orders a group's labels for reading: one line as is, two lines left to right when on one row
     * and top to bottom otherwise, three or more band by band.
     */
    private String combineText(ArrayList<OcrResultInternalModel> groupModels) {
        if (null == groupModels || groupModels.isEmpty()) {
            return null;
        } else {
            if (groupModels.size() == 1) return groupModels.get(0).getLabel();

            ArrayList<OcrResultInternalModel> group = (ArrayList<OcrResultInternalModel>) groupModels.clone();
            Collections.sort(group, rectTopComparator);
            if (group.size() == 2) {
                OcrResultInternalModel model0 = group.get(0);
                OcrResultInternalModel model1 = group.get(1);
                // The average is taken in integer arithmetic before widening to float. Example:
                // heights 20 and 25 give 22, not 22.5.
                boolean isRow = isOnLineRow(model0, model1, (model0.getRectHeight() + model1.getRectHeight()) / 2);
                if (isRow) {
                    return model0.getRect().left < model1.getRect().left ? model0.getLabel() + " " + model1.getLabel() : model1.getLabel() + " " + model0.getLabel();
                } else {
                    // Two lines joined here get no trailing space, unlike the text from the band
                    // path below.
                    return model0.getLabel() + " " + model1.getLabel();
                }
            } else {
                Rect topRect = group.get(0).getRect();
                if (null == topRect) {
                    return null;
                }
                int minTopY = topRect.top;
                int count = 0;
                int sumHeight = 0;
                for (OcrResultInternalModel model : group) {
                    if (model.isValid() && model.getRectHeight() != -1) {
                        count++;
                        sumHeight += model.getRectHeight();
                    }
                }

                float avgRectHeight = (1.0f * sumHeight) / count;

                // Same banding as in findTextNeedAppendSplitChar, so a line failing isValid or
                // without a known height is left out of the text.
                float scaleThreshold = 2;
                ArrayList<ArrayList<OcrResultInternalModel>> groupByRect = new ArrayList<>();
                ArrayList<OcrResultInternalModel> sub = new ArrayList<>();
                for (OcrResultInternalModel model : group) {
                    if (model.isValid() && model.getRectHeight() != -1) {
                        Rect rect = model.getRect();
                        float scale = (1.0f * (rect.bottom - minTopY)) / avgRectHeight;
                        if (scale < scaleThreshold) {
                            sub.add(model);
                        } else {
                            ArrayList<OcrResultInternalModel> tmp = new ArrayList<>();
                            tmp.addAll(sub);
                            groupByRect.add(tmp);
                            scaleThreshold = (scaleThreshold + 1) > scale ? (scaleThreshold + 1) : ((float) Math.floor(scale) + 1);
                            sub = new ArrayList<>();
                            sub.add(model);
                        }
                    }
                }
                // As in findTextNeedAppendSplitChar, the final band is added here, so no line is
                // lost. The returned text ends with a space.
                groupByRect.add(sub);

                StringBuffer needAppendTexts = new StringBuffer();
                for (ArrayList<OcrResultInternalModel> models : groupByRect) {
                    if (models.isEmpty()) {
                        continue;
                    }
                    // Within a band the lines stay in top order; the overload below only swaps
                    // adjacent same-row pairs into left-to-right order.
                    ArrayList<String> appendTexts = combineText(models, avgRectHeight);
                    if (null != appendTexts && !appendTexts.isEmpty()) {
                        for (String tmp : appendTexts
                        ) {
                            needAppendTexts.append(tmp).append(" ");
                        }
                    }
                }
                return needAppendTexts.toString();
            }
        }
    }

    /**
     * Sorts the band in place by left with rectLeftComparator, then lists the label of each line
     * whose right-hand neighbour is on the same row; null when there is none. Example: A, B, C
     * from left to right with A and B on one row and C lower give [A].
     */
    private ArrayList<String> textNeedAppendSplitChar(ArrayList<OcrResultInternalModel> models, float avgRectHeight) {
        if (null == models || models.isEmpty() || models.size() == 1) {
            return null;
        } else {
            Collections.sort(models, rectLeftComparator);
            int length = models.size();
            ArrayList<String> needAppend = new ArrayList<>();
            for (int i = 0; i < length - 1; i++) {
                boolean isRow = isOnLineRow(models.get(i), models.get(i + 1), avgRectHeight);
                if (isRow) {
                    needAppend.add(models.get(i).getLabel());
                }
            }
            if (needAppend.isEmpty()) {
                return null;
            } else {
                return needAppend;
            }
        }

    }

    /**
     * Walks adjacent pairs: a line not on a row with the next is emitted alone, while a same-row
     * pair is emitted left first and both are used up by the extra i++. Example: A not on a row
     * with B, and B on a row with C, give A, then B and C.
     */
    private ArrayList<String> combineText(ArrayList<OcrResultInternalModel> models, float avgRectHeight) {
        int length = models.size();
        ArrayList<String> needAppend = new ArrayList<>();
        for (int i = 0; i < length - 1; i++) {
            boolean isRow = isOnLineRow(models.get(i), models.get(i + 1), avgRectHeight);
            if (!isRow) {
                needAppend.add(models.get(i).getLabel());
            } else {
                if (models.get(i).getRect().left <= models.get(i + 1).getRect().left) {
                    needAppend.add(models.get(i).getLabel());
                    needAppend.add(models.get(i + 1).getLabel());
                } else {
                    needAppend.add(models.get(i + 1).getLabel());
                    needAppend.add(models.get(i).getLabel());
                }

                i++;
            }
        }
        // Each emitted label is one line, so a shorter list means the walk stopped before the last
        // line. Example: A and B on one row, then C: A and B are emitted, the loop ends at i = 2,
        // and 2 < 3 adds C.
        if (needAppend.size() < length) {
            needAppend.add(models.get(length - 1).getLabel());
        }

        return needAppend;
    }

    /**
     * Two lines share a row when their boxes overlap vertically and their tops or their bottoms
     * differ by less than a quarter of the average height; a non-positive average gives false.
     * Example: average 20, tops 100 and 104 give 0.2 and match; tops 100 and 106 with bottoms 120
     * and 126 give 0.3 twice and do not.
     */
    private boolean isOnLineRow(OcrResultInternalModel o1, OcrResultInternalModel o2, float avgRectHeight) {
        float overlapThreshold = 0.25f;
        Rect rect1 = o1.getRect();
        Rect rect2 = o2.getRect();

        if (rect1.bottom > rect2.top && rect1.top < rect2.bottom) {
            if (avgRectHeight > 0.0f && (((1.0f * Math.abs(rect1.top - rect2.top)) / avgRectHeight) < overlapThreshold || ((1.0f * Math.abs(rect1.bottom - rect2.bottom)) / avgRectHeight) < overlapThreshold)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Rect.contains(x, y) counts the left and top edges as inside but not the right and bottom
     * ones; with neither centre inside the other, (false, rect) is returned. Example: for (0, 0,
     * 100, 100) and (40, 40, 60, 60) each centre, (50, 50), lies in the other, and the area 10000
     * is not <= 400, so the small box is reported.
     */
    private Pair<Boolean, Rect> isContains(Rect rect, Rect rect2) {
        boolean isContains = false;
        LogUtils.d("rects rect:" + rect.toString() + "rect2 :" + rect2.toString());
        Rect smallRect = rect;
        // When each centre lies inside the other, the rect with the smaller area is reported, the
        // first one on a tie.
        if (rect.contains(rect2.centerX(), rect2.centerY())) {
            LogUtils.d("rects rect2 small:");
            isContains = true;
            smallRect = rect2;
        }
        if (rect2.contains(rect.centerX(), rect.centerY())
                && (!isContains || rect.width() * rect.height() <= rect2.width() * rect2.height())) {
            LogUtils.d("rects rect small:");
            isContains = true;
            smallRect = rect;
        }
        return new Pair<>(isContains, smallRect);
    }

}
