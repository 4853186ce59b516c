/*
 * Lists each level-and-part pair that has word-note entries and opens the word list for the chosen
 * pair. init builds the labels through getStringList, which also fills mList, so a row position
 * indexes both a label and its LevelAndPart. On a click, when PlanManager reports that the level's
 * vocabulary must first be downloaded, the download URL is fetched and a DownloadVocabularyView
 * runs the download, opening the list from its afterDownload callback; otherwise the list opens at
 * once.
 */
package com.spark.word.controller.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.event.PlanManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.model.LevelAndPart;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.WordPartUtil;
import com.spark.word.view.DownloadVocabularyView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_un_famillar_word_topic)
public class WordNoteLevlesActivity extends BaseActivity {
    @ViewById(R.id.activity_topic_list)
    ListView listView;
    /**
     * Pairs from the DAO in row order; set by getStringList, which init must call before any click
     * reads it.
     */
    private List<LevelAndPart> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("生词本");
    }

    @AfterViews
    protected void init() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.wrong_topic_list, R.id.wrongtopictextlist, getStringList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final LevelAndPart levelAndPart = mList.get(position);
                if (isNeedToDownVocabulary(levelAndPart.getWordLevel())) {
                    PlanManager.fetchVocabularyUrl(WordNoteLevlesActivity.this, levelAndPart.getWordLevel(), new HttpResponseHandler() {
                        @Override
                        public void success(Object data) {
                            // The fetched data's string form is used as the download address, and
                            // opening the list waits until afterDownload runs.
                            new DownloadVocabularyView(WordNoteLevlesActivity.this, data.toString(), levelAndPart.getWordLevel()) {
                                public void afterDownload() {
                                    showWordNoteListActivity(levelAndPart);
                                }
                            };
                        }
                    });
                } else {
                    showWordNoteListActivity(levelAndPart);
                }
            }
        });

    }

    private List<String> getStringList() {
        mList = getWordDao().findWordNoteWordLevels();
        List<String> result = new ArrayList<>(mList.size());
        for (LevelAndPart bean : mList) {
            WordLevel wordLevel = bean.getWordLevel();
            // The label is the level's text followed by the part name that WordPartUtil gives for
            // that level and part.
            result.add(wordLevel.toString() + WordPartUtil.getPartName(wordLevel, bean.getWordPart()));
        }
        return result;
    }

    private void showWordNoteListActivity(LevelAndPart levelAndPart) {
        Intent intent = new Intent();
        // The level travels as its enum ordinal and the part under the "part" key, which
        // WordNoteListActivity reads back with 0 as default.
        intent.putExtra("wordLevel", levelAndPart.getWordLevel().ordinal());
        intent.putExtra("part", levelAndPart.getWordPart());
        intent.setClass(WordNoteLevlesActivity.this, WordNoteListActivity_.class);
        startActivity(intent);
    }

    public void onBackClicked(View view) {
        finish();
    }

    private boolean isNeedToDownVocabulary(WordLevel wordLevel) {
        return PlanManager.isNeedToDownVocabulary(this, wordLevel);
    }
}
