/*
 * Shows the word-note words for one level and part, opens a word's details on tap, and starts a
 * practice built from the listed words. onCreate reads the level and part from the intent, queries
 * the DAO and builds the adapter before the views exist. initView then attaches the adapter and
 * shows the test button only when words were found. When the details screen returns OK with an
 * "isDelete" flag, the list is queried again and a fresh adapter replaces the old one. The right
 * title view toggles an edit mode through deleteUnFaWord.
 */
package com.spark.word.controller.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.BaseActivityWithBack;
import com.spark.word.R;
import com.spark.word.controller.WordDetailsActivity;
import com.spark.word.controller.WordDetailsActivity_;
import com.spark.word.controller.testword.seriestest.WeekPracticeActivity_;
import com.spark.word.controller.testword.seriestest.WeekPracticeType;
import com.spark.word.dao.UnfamiliarWordListAdapter;
import com.spark.word.model.Choice;
import com.spark.word.model.Word;
import com.spark.word.service.WordService;
import com.spark.word.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_unfamiliar_word)
public class WordNoteListActivity extends BaseActivityWithBack {
    @ViewById(R.id.btn_unfamiliar_word_test)
    Button testButton;
    @ViewById(R.id.unfamiliar_word_list)
    ListView unfamiliarWordList;
    UnfamiliarWordListAdapter adapter;
    List<Word> list;
    /**
     * Counts presses of the right title view; its parity picks the label text in deleteUnFaWord.
     */
    int clickCount = 0;
    int wordLevel;
    int part;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle(getString(R.string.new_word_list));
        // Both default to 0 when the extra is missing; wordLevel is the enum ordinal sent by
        // WordNoteLevlesActivity.
        wordLevel = getIntent().getIntExtra("wordLevel", 0);
        part = getIntent().getIntExtra("part", 0);

        list = getWordDao().findWordNoteByLevel(wordLevel, part);
        adapter = new UnfamiliarWordListAdapter(WordNoteListActivity.this, list, getWordDao());


        // Starts hidden with empty text, so the edit toggle has no label until deleteUnFaWord sets
        // one.
        mRightTitleView.setVisibility(View.INVISIBLE);
        mRightTitleView.setText("");
        mRightTitleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteUnFaWord();
            }
        });
    }

    @AfterViews
    void initView() {
        if (list == null || list.size() == 0) {
            testButton.setVisibility(View.GONE);
        } else {
            testButton.setVisibility(View.VISIBLE);
        }

        unfamiliarWordList.setAdapter(adapter);

        unfamiliarWordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                adapter.changeBlankVisiable(view, position);
                Word word = list.get(position);
                Intent intent = new Intent();
                intent.setClass(WordNoteListActivity.this, WordDetailsActivity_.class);
                // The details screen is given a JSON array holding only the tapped word, with
                // index 0 pointing at it.
                intent.putExtra("wordIndexInGroup", 0);
                intent.putExtra("title", WordDetailsActivity.WordDetailTitle.单词详情.toString());
                List<Word> words = new ArrayList<>();
                words.add(word);
                intent.putExtra("words", JSONArray.toJSONString(words));
                WordNoteListActivity.this.startActivityForResult(intent, ActivityUtils.REQUEST_WORD_DETAIL);
            }
        });
    }

    void deleteUnFaWord() {
        clickCount++;
        // Odd counts show "删除" and even counts "编辑": the first press gives 1 and "删除", the second
        // gives 2 and "编辑".
        if (clickCount % 2 == 0) {
            mRightTitleView.setText("编辑");
        } else {
            mRightTitleView.setText("删除");
        }
        adapter.showOrhideRight();
        adapter.deletedWord();

    }

    @Click(R.id.btn_unfamiliar_word_test)
    public void goToTest() {
        // Word ids are sent as strings, so ids 5, 8 and 9 become {"5","8","9"}. The button is
        // hidden whenever list is null or empty, so this runs only with words present.
        String[] wordids = new String[list.size()];
        for (int n = 0; n < list.size(); n++) {
            wordids[n] = String.valueOf(list.get(n).getId());
        }
        List<Choice> choices = WordService.wordDao().getChoiceByWordIds(wordids);
        // With no choices found nothing happens; otherwise the practice opens in wrong-word mode
        // and this screen finishes.
        if (choices.size() != 0) {
            Intent intent = new Intent();
            intent.setClass(WordNoteListActivity.this, WeekPracticeActivity_.class);
            intent.putExtra("weekPracticeType", WeekPracticeType.WEEKPRACTICEWRONG.ordinal());
            intent.putExtra("choices", JSONArray.toJSONString(choices));
            intent.putExtra("title", "生词本");
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityUtils.REQUEST_WORD_DETAIL && resultCode == RESULT_OK && data != null) {
            if (data.getBooleanExtra("isDelete", false)) {
                // After a deletion the words are queried again and the adapter is rebuilt over the
                // new list, with the test button updated the same way as in initView.
                list = null;
                list = getWordDao().findWordNoteByLevel(wordLevel, part);
                if (list == null || list.size() == 0) {
                    testButton.setVisibility(View.GONE);
                } else {
                    testButton.setVisibility(View.VISIBLE);
                }
                adapter = null;
                adapter = new UnfamiliarWordListAdapter(WordNoteListActivity.this, list, getWordDao());
                unfamiliarWordList.setAdapter(adapter);
            }
        }
    }
}
