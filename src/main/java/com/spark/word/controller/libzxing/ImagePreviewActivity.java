/*
 * Shows one image full-screen without a title bar, loading it from the "imageUrl" intent extra
 * into an ImageView that a PhotoViewAttacher makes zoomable. One listener handles both photo taps
 * and view taps, and a tap closes the activity only when no second tap follows within 300 ms.
 */
package com.spark.word.controller.libzxing;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.spark.word.R;
import com.spark.word.utils.GlideImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewActivity extends Activity {
	private PhotoViewAttacher mAttacher;
	private ImageView zoomImageView;
	/**
	 * Taps counted in the current 300 ms window; each delayed check resets it to 0.
	 */
	private int tapTimes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_preview);

		zoomImageView = (ImageView) this.findViewById(R.id.preview_image_view);
		init();
	}

	private void init() {
		GlideImageLoader.displayImage(this, getIntent().getStringExtra("imageUrl"), zoomImageView);
		mAttacher = new PhotoViewAttacher(zoomImageView);
		// 照片的单击事件监听，单击时关闭此activity
		PhotoTapListener tapListener = new PhotoTapListener();
		mAttacher.setOnPhotoTapListener(tapListener);
		// PhotoView 1.2.4 reports a tap beside the photo as a view tap.
		mAttacher.setOnViewTapListener(tapListener);
	}

	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnViewTapListener {
		@Override
		public void onPhotoTap(View view, float x, float y) {
			// Each tap posts a check for 300 ms later: with one tap the count is still 1 when the
			// check runs, so the activity finishes. After two quick taps the first check sees 2
			// and resets the count to 0, and the second check then sees 0, so a double tap leaves
			// the preview open.
			tapTimes++;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (tapTimes == 1) {
						finish();
					}
					tapTimes = 0;
				}
			}, 300);
		}

		@Override
		public void onViewTap(View view, float x, float y) {
			tapTimes++;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (tapTimes == 1) {
						finish();
					}
					tapTimes = 0;
				}
			}, 300);
		}
	}
}
