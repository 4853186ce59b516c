/*
 * Shows the splash layout without a title bar, then after a 2100 ms delay picks the next screen
 * and closes itself. The guide screen wins while the stored guide version is below the
 * GUIDE_VERSION meta-data value. Otherwise the login screen opens when no token is stored under
 * "ticket", and the main screen opens when one is.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.spark.word.R;
import com.spark.word.utils.PreferenceUtils;

public class SplashActivity extends BaseActivity {
	public SplashActivity instance;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView below, or Android throws an
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		setContentView(R.layout.activity_splash);
		
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					jump();
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}, 2100);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash (Back) within the delay drops the pending jump.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Reads the integer meta-data entry from the application's manifest, so raising that value
	 * forces the guide to be shown again.
	 */
	private int getGuideVersion() throws NameNotFoundException {  
        return this.getPackageManager().getApplicationInfo(this.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getInt("GUIDE_VERSION");
	}
	
	private void jump() throws NameNotFoundException {
		Intent intent = new Intent();

		String token = PreferenceUtils.getStringValue(this, "ticket", null);

		// Example: a stored 1 and a manifest value of 2 open the guide and store 2, so the next
		// launch skips the guide and goes on to the token check.
		if(PreferenceUtils.getIntValue(this, "GUIDE_VERSION") < getGuideVersion()){
			intent.setClass(SplashActivity.this, GuideActivity_.class);
			PreferenceUtils.modifyIntValueInPreferences(this, "GUIDE_VERSION", getGuideVersion());
		} else if(token == null){
			intent.setClass(SplashActivity.this, LoginActivity_.class);
		} else {
			intent.setClass(SplashActivity.this, SparkActivity_.class);
		}
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back on the next screen does not
		// return here.
		finish();
	}
}
