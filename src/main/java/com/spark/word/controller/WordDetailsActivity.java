/*
 * Shows a swipeable run of words, one page per word, starting at the index passed in the launching
 * intent, and lets the user add or remove the visible word from the word-note store through the
 * title bar's right menu. onCreate reads the intent extras: the index, the word list as a JSON
 * string parsed with fastjson, the quiz flag and the title. initAdapter runs once the views are
 * injected and relies on the fields onCreate has already set; it wires the pager, audio loading
 * and the menu delegate. wordIndexInGroup is shared state: the page listener writes it and the
 * menu handler reads it to pick the word to toggle.
 */
package com.spark.word.controller;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.application.SparkApplication;
import com.spark.word.controller.more.WordNoteLevlesActivity_;
import com.spark.word.dao.DetailsFragmentAdapter;
import com.spark.word.dao.WordDao;
import com.spark.word.model.Word;
import com.spark.word.service.WordService;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.view.AbsAlertDialogView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_word_details)
public class WordDetailsActivity extends BaseActivity {

	/**
	 * Position of the shown word in mWordList; set from the intent, then kept in step with the
	 * pager by the page listener.
	 */
	private int wordIndexInGroup = 0;
	private List<Word> mWordList;
	private boolean mIfQuizPhrase;
	/**
	 * Returned to the caller on exit; true only if the last right-menu tap removed a word note, so
	 * adding after removing sets it back to false.
	 */
	private boolean isDelete = false;
	/**
	 * Drawable id currently shown on the right menu; onRightMenuClicked flips it between the two
	 * icons rather than querying the DAO again.
	 */
	private int rightMenuIcon;
	private WordDao wordDao;

	@ViewById(R.id.word_details_view_pager)
	ViewPager mViewPager;

	/**
	 * Allowed values of the title extra: onCreate maps the extra with valueOf, so any other string
	 * throws IllegalArgumentException, and the constant's name becomes the screen title.
	 */
	public enum WordDetailTitle {
		单词详情, 练习,
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
		// getExtras() must be non-null, and the index must fall inside the parsed list or the get
		// calls below throw.
		wordIndexInGroup = getIntent().getExtras().getInt("wordIndexInGroup");
		mWordList = JSONArray.parseArray(getIntent().getExtras().getString("words"), Word.class);
		mIfQuizPhrase = getIntent().getExtras().getBoolean("ifQuizPhrase");
		wordDao = getWordDao();
		WordDetailTitle titleEnum = WordDetailTitle.valueOf(getIntent().getStringExtra("title"));
		switch (titleEnum) {
		case 单词详情:
			setTitle(WordDetailTitle.单词详情.toString());
			setRightMenu(mWordList.get(wordIndexInGroup));
			break;
		case 练习:
			setTitle(WordDetailTitle.练习.toString());
			setRightMenu(mWordList.get(wordIndexInGroup));
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the delete icon when the word is already in the word-note store and the add icon
	 * otherwise, and records the choice so the menu handler can flip it.
	 */
	private void setRightMenu(Word currentWord) {
		if (wordDao.isWordNoteExist(currentWord)) {
			rightMenuIcon = R.drawable.icon_delete;
		} else {
			rightMenuIcon = R.drawable.icon_title_add_word;
		}
		setRightMenuIcon(rightMenuIcon);
	}

	/**
	 * Also reached through the system back key; always finishes with RESULT_OK, even when nothing
	 * was toggled, so the caller has to read isDelete rather than the result code.
	 */
	public void onBackClicked(View view) {
		Intent intent = new Intent();
		intent.putExtra("isDelete", isDelete);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		onBackClicked(null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@AfterViews
	public void initAdapter() {
		FragmentManager fm = getSupportFragmentManager();
		DetailsFragmentAdapter adapter = new DetailsFragmentAdapter(fm, mWordList, mIfQuizPhrase);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(wordIndexInGroup);
		// The listener below is set after the opening item, so the opening word's audio is loaded
		// here, whatever its index.
		SparkApplication.getInstance().getMediaManager(this).loadAudio(mWordList.get(wordIndexInGroup).getSound());
		// On each swipe, loads that word's audio, moves wordIndexInGroup so the menu acts on the
		// visible word, and refreshes the icon.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				SparkApplication.getInstance().getMediaManager(WordDetailsActivity.this).loadAudio(mWordList.get(position).getSound());
				wordIndexInGroup = position;
				setRightMenu(mWordList.get(position));
			}
		});

		setMenuDelegate(new MenuDelegate() {

			@Override
			public void onLeftMenuClicked() {

			}

			@Override
			public void onRightMenuClicked() {
				// Toggles membership: a word already in the store is removed, otherwise it is
				// saved.
				Word word = mWordList.get(wordIndexInGroup);
				if (wordDao.isWordNoteExist(word)) {
					WordService.getInstance().removeWordNote(word);
					PromptUtils.show(getBaseContext(), "从生词本中删除");
					isDelete = true;
				} else {
					WordService.getInstance().saveWordNote(word);
					PromptUtils.show(getBaseContext(), "成功加入生词本");
					isDelete = false;
				}
				// Flips the icon to match the toggle just made, without a second DAO query.
				switch (rightMenuIcon) {
				case R.drawable.icon_delete:
					rightMenuIcon = R.drawable.icon_title_add_word;
					break;
				case R.drawable.icon_title_add_word:
					rightMenuIcon = R.drawable.icon_delete;
					break;
				}
				setRightMenuIcon(rightMenuIcon);
				// One-time prompt: the preference flag is set right after the first dialog is
				// shown, so later toggles skip it; confirming opens the word-note levels screen
				// and closes this activity.
				if (!PreferenceUtils.getBOOLValue(getBaseContext(), "isWordNoteShowed")) {
					new AbsAlertDialogView(WordDetailsActivity.this, R.layout.dialog_check_new_word) {

						@Override
						public void confirmListener(View v) {
							startActivity(new Intent(getBaseContext(), WordNoteLevlesActivity_.class));
							getActivity().finish();
						}
					}.show();
					PreferenceUtils.modifyBooleanValueInPreferences(getBaseContext(), "isWordNoteShowed", true);
				}
			}
		});
	}

	private void play(String filePath) {
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(filePath);
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Word getCurrentWord() {
		return mWordList.get(wordIndexInGroup);
	}

	private Activity getActivity() {
		return WordDetailsActivity.this;
	}

	private MenuDelegate mMenuDelegate;

	public void setMenuDelegate(MenuDelegate menuDelegate) {
		mMenuDelegate = menuDelegate;
	}

	/**
	 * Click handler of the right menu; it forwards to the delegate that initAdapter sets, so it
	 * relies on initAdapter having run.
	 */
	public void onMenuClicked(View view) {
		mMenuDelegate.onRightMenuClicked();
	}

}
