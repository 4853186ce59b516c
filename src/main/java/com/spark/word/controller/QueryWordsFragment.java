/*
 * Word lookup screen. Each edit lowercases the input and queries getWordDao().getWordLike, which
 * returns matches keyed by source list ("2万2", "周计划", "词网"). The matches become dropdown
 * suggestions, with weekly-plan and word-net entries tagged by a suffix. searchWord uses the map
 * from the latest edit; queryWord picks a list by the suffix, finds an exact spelling, saves it to
 * history and opens WordDetailsActivity. The fragment also manages a clear icon in the text field,
 * a tappable advertisement image, and a first-run guide overlay that is shown on resume while the
 * "firstQuery" preference is true and is switched off in onStop.
 */
package com.spark.word.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.application.SparkApplication;
import com.spark.word.event.PlanManager;
import com.spark.word.model.Word;
import com.spark.word.service.GuideImageService;
import com.spark.word.service.SaveDefaultQueryWordTask;
import com.spark.word.utils.ActivityUtils;
import com.spark.word.utils.ListUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.utils.StringUtils;
import com.spark.word.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.activity_query_words)
public  class QueryWordsFragment extends BaseFragment{

    @ViewById(R.id.advertisement)
    ImageView advertisementView;
    @ViewById(R.id.query_word_edit_text)
    AutoCompleteTextView autoCompleteTextView;
    private Drawable mClearDrawable;
    /**
     * Replaced on every text change with the latest getWordLike result; searchWord reads it
     * instead of querying again.
     */
    private Map<String, List<Word>> map;
    /**
     * Kept from onAttach as the Context for adapters, prompts, the keyboard service and intents.
     */
    private Activity mActivity;

    @ViewById(R.id.query_word_list)
    ListView mQueryWordsList;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
    @AfterViews
    public void  initView(){
        SparkApplication.getInstance().getImageLoaderService().displayImage("http://res.wordcdn.example/advertisement.png?111", advertisementView, R.drawable.no_video_bg, null);
        setTitle("查单词");
        // Index 2 of getCompoundDrawables (left, top, right, bottom) is the right drawable. A
        // clear icon declared in the layout is reused, otherwise the default icon is loaded.
        mClearDrawable = autoCompleteTextView.getCompoundDrawables()[2];

        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.clear_edittext_close);
        }
        // Bounds must be set explicitly because setClearIconVisible uses setCompoundDrawables,
        // which draws with the drawable's own bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);

        autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The view fields are cleared in onDestroyView, before the removed view loses focus.
                if (autoCompleteTextView == null) {
                    return;
                }
                if (hasFocus) {
                    // Gaining focus shows the clear icon only when there is text to clear.
                    setClearIconVisible(autoCompleteTextView.getText().length() > 0);
                } else {
                    setClearIconVisible(false);
                }
            }
        });

        autoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacts only on ACTION_UP while the icon is showing. The hit zone is an icon-wide
                // band just left of the right padding: with width 600, paddingRight 20 and icon
                // 40, touches with x between 540 and 580 clear the text.
                if (autoCompleteTextView.getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP) {
                    boolean touchable = event.getX() > (autoCompleteTextView.getWidth() - autoCompleteTextView.getPaddingRight() - mClearDrawable.getIntrinsicWidth())
                            && (event.getX() < ((autoCompleteTextView.getWidth() - autoCompleteTextView.getPaddingRight())));
                    if (touchable) {
                        autoCompleteTextView.setText("");
                    }
                }

                // The event is still passed on, so the same touch can also place the cursor or
                // focus the field.
                return autoCompleteTextView.onTouchEvent(event);
            }
        });

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Detached while the text is rewritten; otherwise setText would call onTextChanged
                // again and recurse.
                autoCompleteTextView.removeTextChangedListener(this);
                String input = s.toString().toLowerCase();
                // setText moves the cursor to the start, so setSelection puts it back at the end
                // of the lowercased text.
                autoCompleteTextView.setText(input);
                autoCompleteTextView.setSelection(input.length());
                setClearIconVisible(input.length() > 0);
                autoCompleteTextView.addTextChangedListener(this);
                // The suffixes are stripped so that a chosen suggestion such as "word    周计划"
                // queries the bare word.
                map = getWordDao().getWordLike(input
                        .replace("    周计划", "").replace("    词网", ""));
                List<String> list = setStringListByMap(map);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, list);
                autoCompleteTextView.setAdapter(adapter);
                // A threshold of 1 opens the dropdown after a single character.
                autoCompleteTextView.setThreshold(1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Constructing the task starts the work; PlanManager decides whether it is needed.
        if(PlanManager.isNeedToSaveDefaultQueryWord(getActivity())){
            new SaveDefaultQueryWordTask(getActivity());
        }
    }
    @Click(R.id.searchWord)
    public void searchWord(){
        String input= autoCompleteTextView.getText().toString();
        if(StringUtils.isEmpty(input)){
            ToastUtil.show(mActivity,"请输入单词");
        }else {
            // 隐藏软键盘
            hideSoftKeyboard();

            // The keys match the ones setStringListByMap reads, and each list can be missing or
            // empty.
            List<Word> weekWord = map.get("周计划");
            List<Word> wordNetWord = map.get("词网");
            List<Word> defaultWord = map.get("2万2");
            if(ListUtils.isEmpty(weekWord)&&ListUtils.isEmpty(wordNetWord)&&ListUtils
                    .isEmpty(defaultWord)){
                PromptUtils.show(mActivity,"没有查到这个单词");
                return;
            }else{
                queryWord(input, weekWord, wordNetWord, defaultWord);
            }
        }
    }
    @Click(R.id.advertisement)
    public void jumpToAdvertisement(){
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse("https://biz.cli.im/pro/TdEFTY?openid=OPENID_PLACEHOLDER&other=&cli_s=1"));
        it= Intent.createChooser(it,null);
        startActivity(it);
    }
    @Override
    public void onResume(){
        super.onResume();
        hideMenu();
        init();
    }

    private  void  startToWordDetailActivity(Word word){
        Intent intent = new Intent();
        intent.setClass(mActivity,WordDetailsActivity_.class);
        intent.putExtra("wordIndexInGroup",0);
        intent.putExtra("title",WordDetailsActivity.WordDetailTitle.单词详情.toString());
        List<Word> words = new ArrayList<>();
        words.add(word);
        intent.putExtra("words", JSONArray.toJSONString(words));
        startActivityForResult(intent,ActivityUtils.REQUEST_WORD_DETAIL);
    }
    private void saveToSearchHistory(Word word){
        PreferenceUtils.saveWordToSearchHistory(mActivity,word);
    }

    public  void  hideSoftKeyboard(){
        InputMethodManager imm =
                (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                mActivity.getCurrentFocus()
                        .getWindowToken(),
                0);
    }
    /**
     * 查询本地数据库中的单词
     */
    private void queryWord(String word, List<Word> weekWord, List<Word> wordNetWord, List<Word> defaultWord) {
        // Defaults to the "2万2" list. A suffix in the text selects the weekly-plan or word-net
        // list and is stripped from the word before comparison.
        List<Word> words = defaultWord;
        if (word.contains("周计划")) {
            words = weekWord;
            word = autoCompleteTextView.getText().toString().replace("    周计划", "");
        } else if (word.contains("词网")) {
            words = wordNetWord;
            word = autoCompleteTextView.getText().toString().replace("    词网", "");
        }
        if (words == null) {
            PromptUtils.show(mActivity, "没有查到这个单词");
            return;
        }
        // The list holds every word starting with the input; the first one spelled exactly like it
        // is saved to history and opened.
        for (Word candidate : words) {
            // Stored spellings may contain HTML, so the markup is stripped and the text lowercased
            // to match the lowercased input.
            String toCompareWord = Html.fromHtml(candidate.getWord()).toString().toLowerCase();
            if (toCompareWord.equals(word)) {
                saveToSearchHistory(candidate);
                startToWordDetailActivity(candidate);
                return;
            }
        }
        PromptUtils.show(mActivity, "没有查到这个单词");
    }

    /**
     * Builds the suggestions in order: default words (HTML stripped, lowercased), then weekly-plan
     * and word-net words with raw spelling plus their suffix. A missing or empty key adds nothing.
     */
    private List<String> setStringListByMap(Map<String, List<Word>> map) {
        List<Word> words = map.get("2万2");
        List<String> list = new ArrayList<>();
        if(words==null||words.size()==0){

        }else{
            for(Word w:words){
                String toShowedWord = Html.fromHtml(w.getWord()).toString().toLowerCase();
                list.add(toShowedWord);
            }
        }

        List<Word> weekWord = map.get("周计划");
        if(weekWord==null||weekWord.size()==0){

        }else{
            for(Word w:weekWord){
                list.add(w.getWord() + "    周计划");
            }
        }

        List<Word> wordNetWord = map.get("词网");
        if(wordNetWord==null||wordNetWord.size()==0){

        }else{
            for(Word w:wordNetWord){
                list.add(w.getWord() + "    词网");
            }
        }

        return list;
    }
    private WindowManager windowManager;
    private ImageView img;
    private boolean isFirstQuery;
    private void init() {
        // "firstQuery" defaults to true, so the guide appears on every resume until onStop has
        // stored false.
        SharedPreferences settings = getActivity().getSharedPreferences("SPPrefsFile", Context.MODE_PRIVATE);
        isFirstQuery = settings.getBoolean("firstQuery", true);
        if(isFirstQuery){
            initPrompt();
        }
    }
    private void initPrompt() {
        windowManager = getActivity().getWindowManager();
        img = new ImageView(getActivity());
        // GuideImageService receives the window manager, the image and a QueryGuideListener, which
        // removes the same img from that window manager when it is clicked.
        new GuideImageService(img, windowManager, R.drawable.guide_query, new QueryGuideListener());
    }
    @Override
    public void onStop(){
        super.onStop();

        SharedPreferences settings =getActivity().getSharedPreferences("SPPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Writes false only when the guide was due, so once it has been shown it never appears
        // again; apply saves asynchronously.
        if(isFirstQuery){
            editor.putBoolean("firstQuery",false);
        }
        editor.apply();
    }
    private class QueryGuideListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            windowManager.removeView(img);
        }
    }
    /**
     * Replaces only the right drawable and keeps the other three as they are.
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        autoCompleteTextView.setCompoundDrawables(autoCompleteTextView.getCompoundDrawables()[0],
                autoCompleteTextView.getCompoundDrawables()[1], right, autoCompleteTextView.getCompoundDrawables()[3]);
    }
}
