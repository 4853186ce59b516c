/*
 * Shows a swipeable detail page for each word in a JSON list passed in the intent, starting at a
 * given index. The title bar's right menu adds the current word to the new-word notebook or
 * removes it. onCreate parses the list and index and builds the fragment adapter. The
 * annotation-driven init then attaches that adapter, makes page changes load audio and refresh the
 * menu icon, and installs the delegate that onMenuClicked forwards to. wordIndexInGroup is the
 * shared cursor: it is set from the intent, updated on each page change and read when the menu is
 * tapped. A guide image is shown on the first visit, and onStop records that it has been seen.
 */
package com.spark.word.controller.wordlist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.application.SparkApplication;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.more.WordNoteLevlesActivity_;
import com.spark.word.dao.DetailsFragmentAdapter;
import com.spark.word.model.Word;
import com.spark.word.service.GuideImageService;
import com.spark.word.service.WordService;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.view.AbsAlertDialogView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_word_net_list_detail)
public class WordNetListDetailActivity extends BaseActivity {

    @ViewById(R.id.word_net_detail_page)
    ViewPager viewPager;

    private List<Word> mWordList;
    private DetailsFragmentAdapter detailsFragmentAdapter;

    private int wordIndexInGroup;
    private int rightMenuIcon;
    private WindowManager windowManager;
    private ImageView img;
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("单词详情");

        //得到传来的单词List和wordIndexInGroup
        mWordList = getWordList();
        //是否是快速记忆方式的背默示通过短语
        final boolean ifQuizPhrase = getIntent().getExtras().getBoolean("ifQuizPhrase");
        //构造adapter
        detailsFragmentAdapter = new DetailsFragmentAdapter(getSupportFragmentManager(), mWordList, ifQuizPhrase);

        //检查是第一次打开单词详情
        SharedPreferences settings = getSharedPreferences("SPPrefsFile", Context.MODE_PRIVATE);
        // The default is true, so the guide shows whenever the key is absent. It stays true for
        // this whole visit, because the stored value is only switched to false in onStop.
        isFirst = settings.getBoolean("firstWordNet", true);
        if (isFirst) {
            initPrompt();
        }
        // The icon is set from the starting index before the pager exists. An empty list or an
        // out-of-range index throws here.
        setRightMenu(mWordList.get(wordIndexInGroup));
    }

    @AfterViews
    protected void init() {
        //给viewpager setAdapter
        viewPager.setAdapter(detailsFragmentAdapter);
        //给viewpager设置change listener
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each newly selected page loads its word's audio and moves the shared cursor to
                // it, so later menu taps act on the visible word.
                SparkApplication.getInstance().getMediaManager(WordNetListDetailActivity.this).loadAudio(mWordList.get(position).getSound());
                wordIndexInGroup = position;
                setRightMenu(mWordList.get(position));
            }
        });
        //给rightMenu设置onClick
        setMenuDelegate(new MenuDelegate() {
            @Override
            public void onLeftMenuClicked() {

            }

            @Override
            public void onRightMenuClicked() {
                Word currentWord = mWordList.get(wordIndexInGroup);
                // The tap works as a toggle: a word already in the notebook is removed, otherwise
                // it is saved.
                if (WordService.wordDao().isWordNoteExist(currentWord)) {
                    WordService.getInstance().removeWordNote(currentWord);
                    PromptUtils.show(getBaseContext(), "从生词本中删除");
                } else {
                    WordService.getInstance().saveWordNote(currentWord);
                    PromptUtils.show(getBaseContext(), "成功加入生词本");
                }
                //调用setRightMenuIcon（需要改变的ICON图像）
                switch (rightMenuIcon) {
                    case R.drawable.icon_title_add_word:
                        rightMenuIcon = R.drawable.icon_delete;
                        break;
                    case R.drawable.icon_delete:
                        rightMenuIcon = R.drawable.icon_title_add_word;
                        break;
                    default:
                        break;
                }
                setRightMenuIcon(rightMenuIcon);

                // The preference is set right after the dialog is shown, so the dialog appears
                // only once, even if it is dismissed without confirming.
                if (!PreferenceUtils.getBOOLValue(getBaseContext(), "isWordNoteShowed")) {
                    new AbsAlertDialogView(WordNetListDetailActivity.this, R.layout.dialog_check_new_word) {
                        @Override
                        public void confirmListener(View view) {
                            // Confirming opens the notebook level screen and closes this detail
                            // screen.
                            startActivity(new Intent(getBaseContext(), WordNoteLevlesActivity_.class));
                            finish();
                        }
                    }.show();
                    PreferenceUtils.modifyBooleanValueInPreferences(getBaseContext(), "isWordNoteShowed", true);
                }
            }
        });


        // At index 0 the pager is already on that page, so setCurrentItem below brings no page
        // change to the listener. The first word's audio is therefore loaded here directly.
        if (wordIndexInGroup == 0) {
            SparkApplication.getInstance().getMediaManager(this).loadAudio(mWordList.get(0).getSound());
        }
        viewPager.setCurrentItem(wordIndexInGroup);
    }

    /**
     * Besides returning the parsed list, this assigns both wordIndexInGroup and mWordList as side
     * effects.
     */
    private List<Word> getWordList() {
        wordIndexInGroup = getIntent().getExtras().getInt("wordIndexInGroup");
        mWordList = JSONArray.parseArray(getIntent().getExtras().getString("words"), Word.class);
        return mWordList;
    }

    public void onBackClicked(View view) {
        finish();
    }

    public void initPrompt() {
        windowManager = getWindowManager();
        img = new ImageView(this);
        // The click listener later removes img from this same window manager.
        new GuideImageService(img, windowManager, R.drawable.guide_review_word_net5, new GuideImageClickListener());
    }

    @Override
    public void onStop(){
        super.onStop();
        // The flag is written only on a first visit, and it is written when the screen stops,
        // whether or not the guide was tapped away.
        if(isFirst) {
            SharedPreferences settings = getSharedPreferences("SPPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("firstWordNet", false);
            editor.apply();
        }
    }

    //点击后移除引导图
    private class GuideImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            windowManager.removeView(img);
        }
    }

    //设置rightMenu的图标，若在生词本中则是delete，否则是add
    private void setRightMenu(Word currentWord) {
        // The icon reflects the word's current notebook membership: delete if present, add
        // otherwise.
        if (WordService.wordDao().isWordNoteExist(currentWord)) {
            rightMenuIcon = R.drawable.icon_delete;
        } else {
            rightMenuIcon = R.drawable.icon_title_add_word;
        }
        setRightMenuIcon(rightMenuIcon);
    }

    /**
     * This stays null until init installs the delegate, so onMenuClicked before that would throw a
     * NullPointerException.
     */
    private MenuDelegate mMenuDelegate;

    public void setMenuDelegate(MenuDelegate menuDelegate) {
        mMenuDelegate = menuDelegate;
    }

    /**
     * The view argument is ignored; every call goes to the right-menu handler.
     */
    public void onMenuClicked(View view) {
        mMenuDelegate.onRightMenuClicked();
    }
}
