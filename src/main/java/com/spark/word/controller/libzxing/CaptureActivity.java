/*
 * Scans QR codes from the camera preview and acts on the first one decoded. The camera opens once
 * a preview surface exists, either in surfaceCreated or in onResume when the surface survived a
 * pause. It closes on pause or after a decode. Each preview frame goes to the QR reader; the first
 * success hands the text to handleDecode, which opens a screen for the app's own codes or returns
 * the text to the caller, then finishes.
 */
package com.spark.word.controller.libzxing;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.VideoAndSoundActivity_;
import com.spark.word.controller.scan.ScanSound;
import com.spark.word.controller.scan.ScanTest;
import com.spark.word.controller.scan.ScanVideo;
import com.spark.word.model.WordLevel;

import java.io.IOException;

/**
 * 扫一扫: decodes QR codes from the camera preview. The app's own codes,
 * http://qr.wordapp.example/{sound|test|video|publicity|book}?wordLevel=..&..., open the matching
 * screen; any other text goes back to the caller as extra "result" with result code 7001.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Result code sent back with the raw text of a code the app does not handle itself.
     */
    private static final int RESULT_SCAN = 7001;

    /**
     * Only URIs with this host are read as app codes; any other host goes to the return-to-caller
     * branch.
     */
    private static final String QR_HOST = "qr.wordapp.example";

    private Camera mCamera;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private final QRCodeReader mQRCodeReader = new QRCodeReader();
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume opens the camera only while it is
     * set.
     */
    private boolean hasSurface;
    private SurfaceHolder mSurfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("扫一扫");

        mSurfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        mSurfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause the surface still exists, so the camera is reopened here; the first time it
        // opens in surfaceCreated.
        if (hasSurface) {
            openCamera(mSurfaceHolder);
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause and reopened in onResume while the surface still
        // exists.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only on the first surfaceCreated after the surface was missing.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Already open: keeps the one camera instance and does nothing.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            closeCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The default preview format is NV21, whose first width*height bytes are the luminance.
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        // Rotates only the on-screen preview; the frame bytes given to onPreviewFrame keep the
        // sensor orientation, and the decoder reads them as they are.
        mCamera.setDisplayOrientation(90);
        // Each preview frame is delivered to onPreviewFrame on this activity.
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping, so no frame reaches onPreviewFrame after
            // release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Tries every preview frame until one holds a QR code.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A frame can still arrive after closeCamera; it is dropped.
        if (mCamera == null) {
            return;
        }
        // Wraps the whole frame, from (0, 0) at full preview width and height, with no horizontal
        // flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewWidth, mPreviewHeight,
                0, 0, mPreviewWidth, mPreviewHeight, false);
        Result result;
        try {
            result = mQRCodeReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame.
            return;
        } finally {
            // Runs after every attempt, success or failure, so the reader starts each frame
            // without state from the last one.
            mQRCodeReader.reset();
        }
        // The camera closes first, so no later frame is decoded while the next screen starts.
        closeCamera();
        handleDecode(result.getText());
    }

    private void handleDecode(String text) {
        Uri uri = Uri.parse(text);
        // kind is the last path segment only for app-host URIs, so a path ending in test gives
        // test; any other host gives null and the final else branch.
        String kind = QR_HOST.equals(uri.getHost()) ? uri.getLastPathSegment() : null;
        if ("book".equals(kind)) {
            Intent intent = new Intent(this, VideoAndSoundActivity_.class);
            intent.putExtra("parse", uri);
            startActivity(intent);
        } else if ("publicity".equals(kind)) {
            ScanVideo.startPublicityVideo(this, uri);
        } else if ("sound".equals(kind) || "test".equals(kind) || "video".equals(kind)) {
            // Sound, test and video codes carry a numeric wordLevel query parameter, turned into a
            // WordLevel before dispatch.
            WordLevel wordLevel = WordLevel.valueOf(Integer.valueOf(uri.getQueryParameter("wordLevel")));
            if ("sound".equals(kind)) {
                ScanSound.startSound(this, uri, wordLevel);
            } else if ("test".equals(kind)) {
                ScanTest.startPractice(this, uri, wordLevel);
            } else {
                ScanVideo.startVideo(this, uri, wordLevel);
            }
        } else {
            // Not one of the app's codes: the caller opens the text as a link.
            Intent data = new Intent();
            data.putExtra("result", text);
            // Only this branch sets a result; the others start a screen and finish without one.
            setResult(RESULT_SCAN, data);
        }
        // Every branch finishes the scanner, so one decoded code ends this screen.
        finish();
    }
}
