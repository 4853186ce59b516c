/*
 * Pages through a list of words, one WordDetailsFragment per position, each built from that word
 * and the same quiz-phrase flag. FragmentStatePagerAdapter may destroy pages and keep only their
 * saved state, so getItem builds a new fragment whenever a page is needed.
 */
package com.spark.word.dao;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.spark.word.controller.WordDetailsFragment;
import com.spark.word.model.Word;

import java.util.List;

public class DetailsFragmentAdapter extends FragmentStatePagerAdapter{
    private List<Word> mWordList;
    private boolean mIfQuizPhrase;

    public DetailsFragmentAdapter(FragmentManager fm, List<Word> wordList, boolean ifQuizPhrase){
        super(fm);
        mWordList = wordList;
        mIfQuizPhrase = ifQuizPhrase;
    }

    @Override
    public int getCount() {
        return mWordList.size();
    }

    @Override
    public Fragment getItem(int pos) {
        Word word = mWordList.get(pos);
        return WordDetailsFragment.newInstance(word, mIfQuizPhrase);
    }
}
