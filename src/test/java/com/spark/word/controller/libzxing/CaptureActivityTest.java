/*
 * Scans QR codes through the capture screen without a camera. scan opens the screen from the home
 * tab's title icon, fires the preview surface's callbacks through showPreview, and passes one NV21
 * frame drawn by frame to onPreviewFrame, after which the screen must be finishing. The first test
 * follows the app's sound, test, video and book codes to their screens. It also hands a foreign
 * URL back to the main screen, which offers it to a chooser as a view intent. The second test
 * checks each kind of code's parameters, the unit-test list and its questions, and the video
 * page's downloads. It also checks a code refused for the current plan, result 7001 for codes of
 * another host, kind or format, and a frame holding no code.
 */
package com.spark.word.controller.libzxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.controller.VideoAndSoundActivity_;
import com.spark.word.controller.VideoWordActivity_;
import com.spark.word.controller.radio.WordSoundActivity_;
import com.spark.word.controller.scan.ScanVideoActivity_;
import com.spark.word.controller.test.WordNetUnitTestActivity_;
import com.spark.word.controller.testword.seriestest.WeekPracticeActivity_;
import com.spark.word.model.Choice;
import com.spark.word.model.ScanSoundModel;
import com.spark.word.model.WordLevel;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J15: QR codes scanned from the home tab's title bar, the app's own (sound, test, video, book) and others. */
public class CaptureActivityTest extends AppTestSupport {

    @Test
    public void theAppsOwnCodesOpenTheirScreensAndAnyOtherIsOpenedAsALink() {
        Activity main = makeWordNetPlan(signedIn());

        // Level 6 with unit 1 opens the sound screen listing that unit's words.
        Activity radio = follow(scan(main, "http://qr.wordapp.example/sound?wordLevel=6&unit=1"));
        assertEquals(WordSoundActivity_.class, radio.getClass());
        assertTrue(texts(radio).containsAll(List.of("action", "actor", "export", "transport", "predict", "dictate")));

        Activity test = follow(scan(main, "http://qr.wordapp.example/test?wordLevel=6&unit=1"));
        assertEquals(WeekPracticeActivity_.class, test.getClass());
        assertTrue(texts(test).contains("第一单元试题"));
        // The questions reach the screen as JSON in the choices extra, and both belong to unit 1.
        List<Choice> questions = JSON.parseArray(test.getIntent().getStringExtra("choices"), Choice.class);
        assertEquals(List.of(1, 1), questions.stream().map(Choice::getWordNetUnit).collect(Collectors.toList()));

        Activity player = follow(scan(main, "http://qr.wordapp.example/video?wordLevel=6&wordNet=dict"));
        assertEquals("http://res.wordvideo.example/wordnet-6-dict.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

        Activity book = follow(scan(main, "http://qr.wordapp.example/book?wordLevel=13&unit=2"));
        assertEquals(VideoAndSoundActivity_.class, book.getClass());
        assertTrue(texts(book).containsAll(List.of("四级星火词网　2017", "第二周　老鸟", "听双音", "看视频")));
        // A book code without its level opens the page all the same.
        assertTrue(texts(follow(scan(main, "http://qr.wordapp.example/book?unit=2"))).contains("第二周　老鸟"));

        Activity capture = scan(main, "https://www.example.com/word?id=7");
        // The capture screen was started for a result, so its result code and intent are handed
        // back to main by hand.
        shadowOf(main).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a view intent whose data is the scanned text.
        Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/word?id=7", link.getDataString());
    }

    @Test
    public void eachKindOfCodeReadsItsOwnParametersAndCodesOfOtherHostsOrKindsAreLinks() {
        Activity main = makeWordNetPlan(signedIn(), 2, 0, 0);

        // A sound code with start and end reads a range instead of a unit: level 5 maps to
        // WordLevel.四级乱序, start is 20, end is 40 and unit stays null.
        ScanSoundModel range = JSON.parseObject(follow(scan(main, "http://qr.wordapp.example/sound?wordLevel=5&start=20&end=40"))
                .getIntent().getStringExtra("scanWordSound"), ScanSoundModel.class);
        assertEquals(WordLevel.四级乱序, range.getWordLevel());
        assertEquals(20, range.getStart());
        assertEquals(40, range.getEnd());
        assertNull(range.getUnit());

        // week=2 gives the third week's test, so weeks count from zero.
        assertTrue(texts(follow(scan(main, "http://qr.wordapp.example/test?wordLevel=7&week=2"))).contains("第三周试题"));
        // A test code with a level alone opens the unit-test list: two units, then the series
        // test.
        Activity units = follow(scan(main, "http://qr.wordapp.example/test?wordLevel=10"));
        assertEquals(WordNetUnitTestActivity_.class, units.getClass());
        assertEquals(List.of("第 1 单元试题", "第 2 单元试题", "丛书配套测试"), texts(units));
        // Row 1 is unit 2, and every one of its questions must belong to unit 2 and to a part
        // below 2.
        clickItem(units, R.id.series_test_list, 1);
        Activity unitTest = follow(units);
        assertTrue(texts(unitTest).contains("第 2 单元试题"));
        List<Choice> unitQuestions = JSON.parseArray(unitTest.getIntent().getStringExtra("choices"), Choice.class);
        assertTrue(!unitQuestions.isEmpty() && unitQuestions.stream().allMatch(c -> c.getWordNetUnit() == 2 && c.getPart() < 2));
        // Answers are given and 600 ms are let pass each time, until the test screen finishes
        // itself and toasts completion.
        while (!unitTest.isFinishing()) {
            answer(unitTest, true);
            pass(600);
        }
        assertEquals("已全部测试完成", ShadowToast.getTextOfLatestToast());

        // The first visit for each button downloads its package; the loop below then checks that a
        // later visit lists the videos at once.
        assertEquals("http://res.wordvideo.example/cet4u-afford.mp4", firstVideo(main, R.id.scan_cet4_video));
        assertEquals("http://res.wordvideo.example/cet6u-advocate.mp4", firstVideo(main, R.id.scan_cet6_video));
        // Both packages are stored and current now: each button lists its word videos at once.
        for (int button : new int[]{R.id.scan_cet4_video, R.id.scan_cet6_video}) {
            Activity page = follow(scan(main, "http://qr.wordapp.example/video?wordLevel=5"));
            page.findViewById(button).performClick();
            assertEquals(VideoWordActivity_.class, followWhenStarted(page).getClass());
        }
        Activity player = follow(scan(main, "http://qr.wordapp.example/publicity?name=spark-2017.mp4"));
        assertEquals("http://res.wordvideo.example/spark-2017.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

        // This code is refused for the current plan with a toast, and no screen is started.
        Activity capture = scan(main, "http://qr.wordapp.example/test?wordLevel=6&unit=1");
        assertEquals("请选择相应图书的计划", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(capture).peekNextStartedActivity());

        // A foreign host, an unknown kind and a non-URL code all end the screen with result 7001
        // and the raw text under "result".
        for (String other : new String[]{"http://www.example.com/sound?wordLevel=6&unit=1",
                "http://qr.wordapp.example/lesson?wordLevel=6&unit=1", "WIFI:S:library;T:WPA;P:books;;"}) {
            ShadowActivity result = shadowOf(scan(main, other));
            assertEquals(7001, result.getResultCode());
            assertEquals(other, result.getResultIntent().getStringExtra("result"));
        }

        main.findViewById(R.id.title_menu).performClick();
        CaptureActivity camera = (CaptureActivity) follow(main);
        showPreview(camera);
        // A frame without any code leaves the screen open and scanning.
        camera.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
        assertFalse(camera.isFinishing());
    }

    /** A video code's page: the 四级 or 六级 button downloads its 乱序 package and lists its word videos; the first one plays. */
    private static String firstVideo(Activity main, int button) {
        Activity page = follow(scan(main, "http://qr.wordapp.example/video?wordLevel=5"));
        assertEquals(ScanVideoActivity_.class, page.getClass());
        Activity videos = download(page, button);
        ShadowLooper.idleMainLooper();
        ((ListView) videos.findViewById(R.id.video_word_list)).getChildAt(0).findViewById(R.id.video_word_image).performClick();
        return shadowOf((VideoView) follow(videos).findViewById(R.id.video_view)).getVideoURIString();
    }

    /**
     * The title bar's scan icon, the camera's preview surface, and one preview frame showing the code: the scanning
     * screen, which has decoded it.
     */
    private static Activity scan(Activity main, String code) {
        main.findViewById(R.id.title_menu).performClick();
        CaptureActivity camera = (CaptureActivity) follow(main);
        showPreview(camera);
        camera.onPreviewFrame(frame(code), null);
        // Only a decoded frame finishes the screen; a frame that fails to decode leaves it open,
        // and this assertion fails.
        assertTrue(camera.isFinishing());
        return camera;
    }

    /** Robolectric makes no surface: what the system does once the preview's surface exists. */
    private static void showPreview(CaptureActivity camera) {
        SurfaceView preview = (SurfaceView) camera.findViewById(R.id.capture_preview);
        // Each callback registered on the preview's holder is told that the surface exists, as it
        // would be on a device.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    /** A 640x480 NV21 camera frame of the code, black on white in its middle. */
    private static byte[] frame(String code) {
        int width = 640, height = 480;
        BitMatrix matrix;
        try {
            // A 400x400 image of the code; a failure to encode ends the test as an error.
            matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 400, 400);
        } catch (WriterException e) {
            throw new AssertionError(e);
        }
        // NV21 holds a full-size luma plane followed by a chroma plane of half as many bytes: 640
        // * 480 = 307200 luma bytes plus 153600 chroma, 460800 in all.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, which keeps the frame grey-scale; the loop below then overwrites
        // the whole luma plane.
        Arrays.fill(nv21, (byte) 128);
        // Centres the code: left = (640 - 400) / 2 = 120 and top = (480 - 400) / 2 = 40.
        int left = (width - matrix.getWidth()) / 2, top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int mx = x - left, my = y - top;
                // Pixels outside the code's square are white; pixels inside it follow the matrix.
                boolean black = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight() && matrix.get(mx, my);
                // Luma 0 is black and 255 is white; only the first width * height bytes, the luma
                // plane, are written.
                nv21[y * width + x] = (byte) (black ? 0 : 255);
            }
        }
        return nv21;
    }
}
