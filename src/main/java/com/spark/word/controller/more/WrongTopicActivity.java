/*
 * Lists the level-and-part pairs that hold wrong words and opens the wrong-word list for the
 * chosen pair, downloading that level's vocabulary first when PlanManager says it is needed. mList
 * is created in onCreate, filled by initData, and shown through a WrongListAdapter made in init.
 * onResume refills mList and notifies the adapter, so returning to the screen reloads the rows.
 */
package com.spark.word.controller.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.testword.seriestest.SeriesTestAdapter;
import com.spark.word.event.PlanManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.model.LevelAndPart;
import com.spark.word.model.WordLevel;
import com.spark.word.view.DownloadVocabularyView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wrong_topic)
public class WrongTopicActivity extends BaseActivity {
    @ViewById(R.id.activity_wrong_topic_list)
    ListView listView;
    @ViewById(R.id.wrongtopicleftred)
    View leftRedView;

    /**
     * The same list object is kept for the whole lifetime of the activity: initData clears and
     * refills it, so it is not replaced after the adapter receives it.
     */
    private List<LevelAndPart> mList;
    private SeriesTestAdapter.WrongListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("错词本");
        mList = new ArrayList<>();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // init has already created the adapter by this point, because the @AfterViews method runs
        // while the activity is being created. On the first resume the data is loaded a second
        // time, and the clearing in initData keeps it free of duplicates.
        initData();
        adapter.notifyDataSetChanged();
    }

    @AfterViews
    protected void init() {
        initData();
        adapter = new SeriesTestAdapter.WrongListAdapter(WrongTopicActivity.this, mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final LevelAndPart clickItem = mList.get(position);
                // The row's visual state is updated before deciding whether a download must come
                // first.
                adapter.changeTextVisible(view, position);
                if (isNeedToDownVocabulary(clickItem.getWordLevel())) {
                    PlanManager.fetchVocabularyUrl(WrongTopicActivity.this, clickItem.getWordLevel(), new HttpResponseHandler() {
                        @Override
                        public void success(Object data) {
                            new DownloadVocabularyView(WrongTopicActivity.this, data.toString(), clickItem.getWordLevel()) {
                                public void afterDownload() {
                                    showWrongWordActivity(clickItem);
                                }
                            };
                        }
                    });
                } else {
                    showWrongWordActivity(clickItem);
                }
            }
        });
    }

    private void initData() {
        mList.clear();
        mList.addAll(getWordDao().getWrongWordLevelAndPart());
    }

    private void showWrongWordActivity(LevelAndPart clickItem) {
        Intent intent = new Intent();
        intent.putExtra("wordLevel", clickItem.getWordLevel().ordinal());
        // The part goes under the "wordPart" key, which WrongWordActivity reads with 0 as default,
        // together with the level's ordinal.
        intent.putExtra("wordPart", clickItem.getWordPart());
        intent.setClass(WrongTopicActivity.this, WrongWordActivity_.class);
        startActivity(intent);
    }

    private boolean isNeedToDownVocabulary(WordLevel wordlevel) {
        return PlanManager.isNeedToDownVocabulary(this, wordlevel);
    }

    public void onBackClicked(View view) {
        finish();
    }
}
