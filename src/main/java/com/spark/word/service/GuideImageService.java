/*
 * Shows a full-screen guide image as an overlay window as soon as it is constructed. The
 * constructor stores the view, window manager and listener, then init stretches the image to fill
 * the screen, adds it to the window and attaches the caller's click listener.
 */
package com.spark.word.service;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class GuideImageService {

	private WindowManager windowManager;
	private ImageView imageView;
	private View.OnClickListener clickListener;

	public GuideImageService(ImageView imageView, WindowManager windowManager,
			int imgId, View.OnClickListener clickListener) {
		super();
		this.imageView = imageView;
		this.windowManager = windowManager;
		this.clickListener = clickListener;
		init(imgId);
	}

	private void init(int imgId) {
		imageView.setLayoutParams(new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(imgId);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		windowManager.addView(imageView, params);
		imageView.setOnClickListener(clickListener);
	}

}
