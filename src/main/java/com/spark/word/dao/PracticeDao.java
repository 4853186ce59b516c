/*
 * Reads and replaces the multiple-choice and spelling items kept by ChoiceDB. Query methods open
 * the helper, run one call and close it. Each insert method first deletes the stored rows of the
 * given level, then inserts the new list inside the same transaction, so a failure rolls back the
 * delete as well and the old rows stay. The overloads that take a ProgressBarHandler report
 * progress through it and print errors; the others rethrow errors as RuntimeException.
 */
package com.spark.word.dao;

import android.content.Context;
import android.util.Log;

import com.spark.word.database.ChoiceDB;
import com.spark.word.model.Choice;
import com.spark.word.model.WordLevel;
import com.spark.word.service.SaveChoiceTask;

import java.util.List;

public class PracticeDao {
    private ChoiceDB mChoiceDB;

    public PracticeDao(Context context) {
        mChoiceDB = new ChoiceDB(context);
    }

    public List<Choice> getChoices(int level, int start, int end) {
        mChoiceDB.open();
        List<Choice> choices = mChoiceDB.getChoices(level, start, end);
        mChoiceDB.close();
        return choices;
    }

    public List<Choice> getChoicesAndPart(int level, int start, int end, int part) {
        mChoiceDB.open();
        List<Choice> choices = mChoiceDB.getChoicesAndPart(level, start, end, part);
        mChoiceDB.close();
        return choices;
    }

    public void insertChoices(List<Choice> choices, SaveChoiceTask.ProgressBarHandler handler, WordLevel level) {
        mChoiceDB.open();
        mChoiceDB.beginTransaction();
        Log.w("insertChoices:", String.valueOf(choices.size()));
        try {
            // Stored rows are matched by the level's ordinal, so reordering WordLevel constants
            // changes which rows this deletes.
            mChoiceDB.deleteChoices(level.ordinal());
            for (int i = 0; i < choices.size(); i++) {
                Choice choice = choices.get(i);
                // Only the first matching branch fires for each index. For 9 choices: 40 at i=3,
                // 60 at i=4 and 80 at i=8. For 2 choices: 40 at i=0 and 60 at i=1, with 80 not
                // sent because its index is also 1. An empty list sends nothing.
                if (i == choices.size() / 3) {
                    handler.sendEmptyMessage(40);
                } else if (i == choices.size() / 2) {
                    handler.sendEmptyMessage(60);
                } else if (i == choices.size() - 1) {
                    handler.sendEmptyMessage(80);
                }
                mChoiceDB.Insert(choice);
            }
            mChoiceDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mChoiceDB.endTransaction();
        }
    }

    public void insertChoices(List<Choice> choices, WordLevel level) {
        mChoiceDB.open();
        mChoiceDB.beginTransaction();
        Log.w("insertChoices:", String.valueOf(choices.size()));
        try {
            mChoiceDB.deleteChoices(level.ordinal());
            for (int i = 0; i < choices.size(); i++) {
                Choice choice = choices.get(i);
                mChoiceDB.Insert(choice);
            }
            mChoiceDB.setTransactionSuccessful();
        } catch (Exception e) {
            // The cause is kept inside the RuntimeException, and endTransaction in finally still
            // runs before it leaves.
            throw new RuntimeException(e);
        } finally {
            mChoiceDB.endTransaction();
        }
    }

    public void insertSpells(List<Choice> spells, SaveChoiceTask.ProgressBarHandler handler, WordLevel level) {
        mChoiceDB.open();
        mChoiceDB.beginTransaction();
        Log.w("insertSpells:", String.valueOf(spells.size()));
        try {
            mChoiceDB.deleteSpells(level.ordinal());
            for (Choice spell : spells) {
                mChoiceDB.Insert(spell);
            }
            // 100 is sent once all spells are inserted, but before the transaction is marked
            // successful or ended.
            handler.sendEmptyMessage(100);
            mChoiceDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mChoiceDB.endTransaction();
        }
    }

    public void insertSpells(List<Choice> spells, WordLevel level) {
        mChoiceDB.open();
        mChoiceDB.beginTransaction();
        Log.w("insertSpells:", String.valueOf(spells.size()));
        try {
            mChoiceDB.deleteSpells(level.ordinal());
            for (Choice spell : spells) {
                mChoiceDB.Insert(spell);
            }
            mChoiceDB.setTransactionSuccessful();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            mChoiceDB.endTransaction();
        }
    }

    public List<Choice> getWeekChoices(int wordLevel, int start, int end) {
        mChoiceDB.open();
        List<Choice> choices = mChoiceDB.getWeekChoice(wordLevel, start, end);
        mChoiceDB.close();
        return choices;
    }

    public List<Choice> getPKChoice(int level) {
        mChoiceDB.open();
        List<Choice> choices = mChoiceDB.getPKChoice(level);
        mChoiceDB.close();
        return choices;
    }

    /**
     * Fetches as many choices as getLimit allows for the week's candidate count: with 250
     * candidates the limit is 50.
     */
    public List<Choice> getSeriesChoices(WordLevel wordLevel, int weekIndex) {
        mChoiceDB.open();
        int limit = getLimit(mChoiceDB.getCountForWeeklyChoicesSeries(wordLevel, weekIndex));
        List<Choice> choices = mChoiceDB.getWeeklyChoicesSeries(wordLevel, weekIndex, limit);
        mChoiceDB.close();
        return choices;
    }

    /**
     * Same sizing as getSeriesChoices, applied to one level and unit.
     */
    public List<Choice> findByLevelAndUnitAndPartIn0And1(int wordLevel, int unit) {
        mChoiceDB.open();
        int limit = getLimit(mChoiceDB.findCountByLevelAndUnitAndPartIn0And1(wordLevel, unit));
        List<Choice> choices = mChoiceDB.getScanWordNetChoiceSeries(wordLevel, unit, limit);
        mChoiceDB.close();
        return choices;
    }

    public int deleteChoiceByWordLevel(int wordLevel) {
        mChoiceDB.open();
        int result = mChoiceDB.deleteChoices(wordLevel);
        mChoiceDB.close();
        return result;
    }

    /**
     * Takes 20% of count, truncated, then clamps it to 1..80. A count of 3 gives 0.6, truncated to
     * 0, so 1; 250 gives 50; 500 gives 100, capped at 80. A count of 0 still yields 1.
     */
    private int getLimit(int count) {
        int twentyPercentageOfCount = (int) (count * 0.2);
        if (twentyPercentageOfCount < 1) {
            return 1;
        } else if (twentyPercentageOfCount >= 80) {
            return 80;
        } else {
            return twentyPercentageOfCount;
        }
    }
}
