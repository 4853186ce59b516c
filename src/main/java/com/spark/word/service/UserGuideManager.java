/*
 * Shows a full-screen guide image, found by name through ResourceUtils, over the activity's
 * window. One tap records the image name as true in preferences and removes the overlay.
 */
package com.spark.word.service;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.ResourceUtils;

/**
 * @category 用户引导类
 */
public class UserGuideManager {
     
	public final static void showPrompt(final Activity activity, final String imgName) {
		final WindowManager windowManager = activity.getWindowManager();
		final ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(ResourceUtils.getImageResource(imgName));
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		windowManager.addView(imageView, params);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The preference is written before the view is removed and is keyed by the image
				// name, so each guide image has its own shown flag.
				PreferenceUtils.modifyBooleanValueInPreferences(activity, imgName, true);
                windowManager.removeView(imageView);
			}
		});
	}
	
}
