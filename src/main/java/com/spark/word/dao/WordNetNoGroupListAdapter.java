/*
 * Shows one row per WordNet, and each row holds a nested ListView of that net's words. For every
 * outer row, the full word list is filtered by wordNetId and handed to a new WordNetListAdapter.
 * The adapter also gets the complete list and the net's colored positions. The nested list's
 * height is then set to the summed height of its rows so that all of them are laid out at once.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.spark.word.R;
import com.spark.word.model.Word;
import com.spark.word.model.WordNet;

import java.util.ArrayList;
import java.util.List;

public class WordNetNoGroupListAdapter extends BaseAdapter {

    private Context context;

    /**
     * This is the full word list across all nets; each outer row shows a filtered part of it, and
     * it is also passed on as the detail list.
     */
    private List<Word> wordList;
    private List<WordNet> wordNetList;

    private LayoutInflater mInflater;

    public WordNetNoGroupListAdapter(Context context, List<Word> words, List<WordNet> wordNetList) {
        this.context = context;
        this.wordList = words;
        this.wordNetList = wordNetList;
        mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return wordNetList.size();
    }

    @Override
    public Object getItem(int i) {
        return wordNetList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Linear scan that keeps the original order of wordList and returns an empty list when no word
     * has this net's id.
     */
    private List<Word> getWordsByWordNet(WordNet wordNet) {
        List<Word> wordsByWordNet = new ArrayList<>();
        for(Word word : wordList){
            if(wordNet.getId() == word.getWordNetId()){
                wordsByWordNet.add(word);
            }
        }
        return wordsByWordNet;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ParentViewHolder parentViewHolder;
        if (view == null) {
            parentViewHolder = new ParentViewHolder();
            view = mInflater.inflate(R.layout.word_net_no_group_child_list, null, false);
            parentViewHolder.childListView = (ListView) view.findViewById(R.id.word_net_no_group_child);
            view.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) view.getTag();
        }
        final WordNet wordNet = wordNetList.get(i);
        List<Word> wordListByWordNet = getWordsByWordNet(wordNet);
        // A new child adapter is built on each bind, so the nested list always reflects the net at
        // this position, even in a recycled row.
        WordNetListAdapter wordNetListAdapter = new WordNetListAdapter(context, wordListByWordNet, wordList, wordNet.getColoredWords());
        parentViewHolder.childListView.setAdapter(wordNetListAdapter);

        //重设子列表的height，使得子元素单元全部展开
        setListViewHeightBasedOnChildren(parentViewHolder.childListView);

        return view;
    }

    /**
     * Each child row is built and measured with a zero spec, which is MeasureSpec UNSPECIFIED with
     * size 0, so rows report their natural height. Dividers are then added between rows. For
     * example, three rows of 60px with a 2px divider give 60*3 + 2*2 = 184px. Nothing is changed
     * when there is no adapter.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // An empty adapter has no divider, so its height is 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private class ParentViewHolder {
        ListView childListView;
    }
}
