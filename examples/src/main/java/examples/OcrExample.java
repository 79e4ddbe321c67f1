/*
 * Runs text recognition on a PNG file by playing the host Android app under Robolectric. main
 * passes its arguments through system properties and runs Host through JUnitCore. Host initialises
 * the OCR service, sets the optional language and registers a callback. It converts the image into
 * an ARGB_8888 Bitmap and feeds it in, then drives the main looper until onResult or onError
 * arrives, and finally deinitialises the service.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.transsion.sdk.ocr.TranssionOcr;
import com.transsion.sdk.ocr.api.OcrService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Recognises the text of a PNG image, doing the host app's part under Robolectric.
 * Usage: OcrExample image.png [language, such as Chinese]
 */
public class OcrExample {

    public static void main(String[] args) {
        // JUnitCore creates the test class itself and passes no arguments, so the path and
        // language travel as system properties. An empty language means the default is kept.
        System.setProperty("ocr.example.image", args[0]);
        System.setProperty("ocr.example.language", args.length > 1 ? args[1] : "");
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The process exits with 0 only when the recognition test passed; any failure traces are
        // printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The host app, run by Robolectric. */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    public static class Host {

        @Test
        public void recognise() throws Exception {
            // init needs an Application, which Robolectric's RuntimeEnvironment supplies, along
            // with a fixed device id string.
            TranssionOcr.init(RuntimeEnvironment.getApplication(), "example-device");
            OcrService service = TranssionOcr.getOcrService();
            String language = System.getProperty("ocr.example.language");
            if (!language.isEmpty()) {
                service.setLanguage(language);
            }
            // The callbacks set this flag to end the wait loop below.
            AtomicBoolean done = new AtomicBoolean();
            service.addCallback(new OcrService.Callback() {
                @Override
                public void onStart() {
                    System.out.println("onStart");
                }

                @Override
                public void onResult(String json) {
                    System.out.println("onResult: " + json);
                    done.set(true);
                }

                @Override
                public void onError(int code, String error) {
                    System.out.println("onError: " + code + " " + error);
                    done.set(true);
                }
            });

            BufferedImage image = ImageIO.read(new File(System.getProperty("ocr.example.image")));
            int width = image.getWidth();
            int height = image.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // getRGB returns packed ARGB ints row by row, which matches the layout setPixels
            // expects for ARGB_8888 with the row stride set to the width.
            bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
            service.setImage(bitmap);

            // The results are delivered on the main looper.
            while (!done.get()) {
                // Under Robolectric, queued main-looper tasks run only when the looper is idled
                // explicitly; the sleep gives other threads time to post results.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // deinit runs only after a callback has arrived, so recognition has finished before
            // the service is torn down.
            TranssionOcr.deinit();
        }
    }
}
