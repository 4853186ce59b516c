/*
 * Shows the wrong-word choices of one level and part, one row per keyword, and lets the user
 * delete rows or practise all of them. onCreate loads every stored choice into choiceList and
 * copies the first choice of each keyword into showChoices, which the adapter displays. The right
 * title view alternates between selecting and deleting. deleteWrongWord removes the selected words
 * from storage and from both lists, and goToTest sends whatever remains in choiceList to the
 * practice screen.
 */
package com.spark.word.controller.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.WordDetailsActivity;
import com.spark.word.controller.WordDetailsActivity_;
import com.spark.word.controller.testword.seriestest.WeekPracticeActivity_;
import com.spark.word.controller.testword.seriestest.WeekPracticeType;
import com.spark.word.dao.WrongWordAdapter;
import com.spark.word.model.Choice;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.service.BaseService;
import com.spark.word.service.WordService;
import com.spark.word.utils.ActivityUtils;
import com.spark.word.utils.WordPartUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wrong_word)
public class WrongWordActivity extends BaseActivity {
    @ViewById(R.id.wrong_word_list)
    ListView mListView;
    private WrongWordAdapter mAdapter;
    /**
     * One choice per keyword, in first-seen order; this is the list the adapter shows.
     */
    public List<Choice> showChoices;
    /**
     * All choices for the level and part, repeated keywords included; goToTest sends this list.
     */
    public List<Choice> choiceList;
    private int wordPart;
    private int wordLevel;

    @Click(R.id.wrongbooktestbtn)
    public void goToTest() {
        Intent intent = new Intent();
        intent.setClass(WrongWordActivity.this, WeekPracticeActivity_.class);
        intent.putExtra("weekPracticeType", WeekPracticeType.WEEKPRACTICEWRONG.ordinal());
        intent.putExtra("choices", JSONArray.toJSONString(choiceList));
        intent.putExtra("title", "错词本");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        wordLevel = intent.getIntExtra("wordLevel", 0);
        wordPart = intent.getIntExtra("wordPart", 0);
        choiceList = BaseService.wordDao().getChoiceListInWrongWordByLevelAndPart(wordLevel, wordPart);
        Set<String> keyWordSet = new HashSet<>();
        showChoices = new ArrayList<>();
        // Keeps the first choice of each keyword: keywords apple, apple, pear give two rows,
        // apple's first choice and pear, while choiceList still holds all three.
        for (Choice ch : choiceList) {
            if (!keyWordSet.contains(ch.getKeyWord())) {
                keyWordSet.add(ch.getKeyWord());
                showChoices.add(ch);
            }
        }
        mAdapter = new WrongWordAdapter(WrongWordActivity.this, showChoices);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);

        mRightTitleView.setVisibility(View.VISIBLE);
        mRightTitleView.setText("编辑");
        setTitle(WordLevel.valueOf(wordLevel).toString() + WordPartUtil.getPartName(WordLevel.valueOf(wordLevel), wordPart));
    }

    int clickCount = 0;

    @AfterViews
    void initRightTitleView() {
        mRightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Odd counts switch the label to "删除" and only show the selection. Even counts
                // switch back to "编辑" and delete what was selected, so the first press gives 1 and
                // the second press, giving 2, performs the deletion.
                clickCount++;
                if (clickCount % 2 == 0) {
                    mRightTitleView.setText("编辑");
                    deleteWrongWord();
                } else {
                    mRightTitleView.setText("删除");
                }
                mAdapter.showAllOrHideAll();
            }
        });
    }

    public void onBackClicked(View view) {
        finish();
    }

    public void deleteWrongWord() {
        for (Choice ch : mAdapter.mSelectedChoices) {
            // Each selected choice is removed from storage by word type ordinal, part and order
            // number, and from the shown rows. Every choice sharing its keyword is also removed
            // from choiceList, so a later test leaves it out.
            WordService.getInstance().removeWrongWord(ch.getWordType().ordinal(), ch.getPart(), ch.getOrderNumber());
            showChoices.remove(ch);
            Iterator<Choice> iterator = choiceList.iterator();
            while (iterator.hasNext()) {
                Choice choice = iterator.next();
                if (ch.getKeyWord().equals(choice.getKeyWord())) {
                    iterator.remove();
                }
            }
            // When the last row is gone the activity finishes, though the loop still runs over the
            // remaining selections.
            if (showChoices.size() == 0) {
                finish();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @AfterViews
    void initListView() {
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The word is looked up by this screen's level and part and the row's keyword,
                // then sent to the details screen as a one-element JSON array with index 0.
                Word word = WordService.wordDao().getWordByLevelAndPartAndWord(wordLevel, wordPart, showChoices.get(position).getKeyWord());
                Intent intent = new Intent();
                intent.setClass(WrongWordActivity.this, WordDetailsActivity_.class);
                intent.putExtra("wordIndexInGroup", 0);
                intent.putExtra("title", WordDetailsActivity.WordDetailTitle.单词详情.toString());
                List<Word> words = new ArrayList<>();
                words.add(word);
                intent.putExtra("words", JSONArray.toJSONString(words));
                WrongWordActivity.this.startActivityForResult(intent, ActivityUtils.REQUEST_WORD_DETAIL);
            }
        });
    }
}
