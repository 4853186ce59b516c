/*
 * Landing page for a scanned book code: reads wordLevel and unit from the scanned Uri, shows that
 * book's cover, title and week label, and offers two actions. The sound action first checks for a
 * vocabulary download for the level, then opens the word-sound screen with a ScanSoundModel as
 * JSON. The video action opens the word-video screen with a ScanVideoModel as JSON. Both models
 * carry the level and unit; the type field picks the lookup the target screen uses.
 */
package com.spark.word.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.spark.word.R;
import com.spark.word.controller.radio.WordSoundActivity_;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.model.ScanSoundModel;
import com.spark.word.model.ScanVideoModel;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.DownLoadVocabularyUtil;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.StringUtils;
import com.spark.word.view.DownloadVocabularyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_video_and_sound)
public class VideoAndSoundActivity extends BaseActivity {
	@ViewById(R.id.img_book_bg)
	ImageView img_book_bg;
	@ViewById(R.id.tv_name)
	TextView tv_name;
	@ViewById(R.id.tv_tag)
	TextView tv_tag;
	@ViewById(R.id.tv_unit)
	TextView tv_unit;

	private WordLevel level;
	private Uri scanUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("音视频扫码");
	}

	@AfterViews
	public void initView() {
		// The launching intent must carry the scanned Uri under "parse"; the view setup and both
		// click handlers read its query parameters.
		scanUri = getIntent().getParcelableExtra("parse");
		String wordLevel = scanUri.getQueryParameter("wordLevel");
		String unit = scanUri.getQueryParameter("unit");

		// A blank wordLevel falls back to 四级乱序, which has no book page of its own; a non-numeric
		// value throws NumberFormatException.
		if (!StringUtils.isBlank(wordLevel)) {
			level = WordLevel.valueOf(Integer.valueOf(wordLevel));
		} else {
			level = WordLevel.四级乱序;
		}

		// The level travels as its ordinal in string form and is parsed back inside initLevel, so
		// only ordinals 12 to 15 select a cover; any other value shows a toast but still sets the
		// unit label.
		initLevel(String.valueOf(level.ordinal()), unit);
	}

	public void onBackClicked(View view) {
        finish();
    }

	/**
	 * 初始化数据
	 *  @param wordLevel
	 * @param unit
	 */
	private void initLevel(String wordLevel, String unit) {
		switch (Integer.valueOf(wordLevel)) {
		case 12:
			img_book_bg.setImageResource(R.drawable.img_cet4_plan);
			tv_name.setText("四级词汇周计划　2017");
			tv_tag.setVisibility(View.VISIBLE);
			break;
		case 13:
			img_book_bg.setImageResource(R.drawable.img_cet4_word);
			tv_name.setText("四级星火词网　2017");
			tv_tag.setVisibility(View.GONE);
			break;
		case 14:
			img_book_bg.setImageResource(R.drawable.img_cet6_plan);
			tv_name.setText("六级词汇周计划　2017");
			tv_tag.setVisibility(View.VISIBLE);
			break;
		case 15:
			img_book_bg.setImageResource(R.drawable.img_cet6_word);
			tv_name.setText("六级星火词网　2017");
			tv_tag.setVisibility(View.GONE);
			break;
		default:
            Toast.makeText(this, "VideoAndSoundActivity:没有匹配该图书", Toast.LENGTH_SHORT).show();
			break;
		}
		
		// The unit must be numeric; Integer.valueOf throws NumberFormatException on null or
		// non-digits. Example: "3" gives the third-week label, and 0 or 8 fall to the default, the
		// same text as 7.
		switch (Integer.valueOf(unit)) {
		case 1:
	        tv_unit.setText("第一周　菜鸟");
			break;
		case 2:
			tv_unit.setText("第二周　老鸟");
			break;
		case 3:
			tv_unit.setText("第三周　大虾");
			break;
		case 4:
			tv_unit.setText("第四周　高手");
			break;
		case 5:
			tv_unit.setText("第五周　宗师");
			break;
		case 6:
			tv_unit.setText("第六周　恶魔");
			break;
		case 7:
			tv_unit.setText("第七周　骨灰");
			break;
		default:
			tv_unit.setText("第七周　骨灰");
			break;
		}
	}

	/**
	 * 点击听双音
	 */
	@Click(R.id.tv_radio)
	public void tvRadioClick() {
		// The vocabulary check starts before the sound screen opens; its results only create
		// download views, so the navigation below does not use them.
		downLoadVocabulary(this, level);
		Integer unit = Integer.valueOf(scanUri.getQueryParameter("unit"));
		Intent intent = new Intent(this, WordSoundActivity_.class);
		// Part is passed as 0 and the unit as an Integer; type "1" is set for every level.
		ScanSoundModel scanSoundModel = new ScanSoundModel(level,0,unit);
		scanSoundModel.setType("1");
		intent.putExtra("scanWordSound", JSON.toJSONString(scanSoundModel));
		startActivity(intent);
	}
	
	/**
	 * 点击看视频
	 */
	@Click(R.id.tv_video)
	public void tvVideoClick() {
		// Unlike the sound action, the unit is passed on as the raw query string.
		String unit = scanUri.getQueryParameter("unit");
		Intent intent = new Intent(this, VideoWordActivity_.class);
		ScanVideoModel scanVideoModel = new ScanVideoModel(level,0,unit);
		// Only the weekly-plan books (12, 14) list words by week; the word-net books (13, 15) list
		// the word nets of the unit.
		if (level != WordLevel.四级词网2017 && level != WordLevel.六级词网2017) {
			scanVideoModel.setType("1");
		}
		intent.putExtra("scanWordVideo", JSON.toJSONString(scanVideoModel));
		startActivity(intent);
	}
	
	/**
	 * Two handlers are passed: the first builds a download view for whatever result it receives,
	 * and the second builds one only when the file version in the result is newer than the stored
	 * version. Both failure handlers do nothing.
	 */
	private void downLoadVocabulary(final Activity activity,final WordLevel wordLevel) {
		DownLoadVocabularyUtil.downLoadVocabulary(activity, wordLevel, new HttpResponseHandler(){
			@Override
			public void success(Object result) {
				new DownloadVocabularyView(activity, result.toString(), wordLevel) {
					@Override
					public void afterDownload() {
					}
				};
			}

			@Override
			public void failure(Object result) {
			}
		}, new HttpResponseHandler() {
			@Override
			public void success(Object result) {

				// Example: a result ending in "/x-7.xhip" gives fileName "/x-7.xhip". The text
				// after the last '-' is "7.xhip", and removing ".xhip" leaves "7".
				String fileName = result.toString().substring(result.toString().lastIndexOf("/"));
				String fileVersion = fileName.substring(fileName.lastIndexOf("-")+1).replace(".xhip", "");
				// parseLong throws NumberFormatException if the text after the last '-' is not all
				// digits; a version equal to the stored one starts no download.
				if (Long.parseLong(fileVersion) > PreferenceUtils.getVocabularyVersion(activity,wordLevel)){
					new DownloadVocabularyView(activity,result.toString(),wordLevel) {
						@Override
						public void afterDownload() {
						}
					};			}
				
			}
			@Override
			public void failure(Object result) {
			}
		});
	}
}
