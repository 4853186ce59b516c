/*
 * Wraps one WordNetDB helper so that each query opens the database, runs one call and closes it
 * again; no connection stays open between calls. Reads are plain pass-throughs that return what
 * the helper returns. The list insert is the only method that uses a transaction. The level lookup
 * by name is the only read that adds logic: when nothing matches, it retries under a second level.
 */
package com.spark.word.dao;

import android.content.Context;

import com.spark.word.database.WordNetDB;
import com.spark.word.model.WordNet;

import java.util.List;

public class WordNetDao {

    /**
     * One helper is shared by every method of this DAO, so calls on the same instance take turns
     * opening and closing it.
     */
    private WordNetDB wordNetDB;

    public WordNetDao(Context context) {
        this.wordNetDB = new WordNetDB(context);
    }

    /**
     * Adds one row in its own open and close, without a transaction and without removing existing
     * rows.
     */
    public void insert(WordNet wordNet){
        this.wordNetDB.open();
        this.wordNetDB.Insert(wordNet);
        this.wordNetDB.close();
    }

    /**
     * Replaces every row of the given level with the supplied list in one transaction, so a
     * failure mid-way rolls back, leaves the old rows of that level in place and is passed on to
     * the caller.
     */
    public void insert(List<WordNet> wordNets, int level){
        this.wordNetDB.open();
        this.wordNetDB.beginTransaction();
        try{
            // The delete runs inside the same transaction as the inserts, so readers never see a
            // level with its old rows gone and its new rows missing.
            this.wordNetDB.deleteByLevel(level);
            for(WordNet wordNet : wordNets){
                this.wordNetDB.Insert(wordNet);
            }
            this.wordNetDB.setTransactionSuccessful();
        }catch (Exception e){
            // Wrapped as unchecked so the method needs no throws clause; the finally block still
            // ends the transaction first.
            throw new RuntimeException(e);
        }finally {
            // Without the setTransactionSuccessful call above, endTransaction rolls back both the
            // delete and the inserts.
            this.wordNetDB.endTransaction();
            this.wordNetDB.close();
        }
    }


    public WordNet getWordNetById(int wordNetId){
        this.wordNetDB.open();
        WordNet wordNet = this.wordNetDB.getWordNetWithId(wordNetId);
        this.wordNetDB.close();
        return wordNet;
    }

    public List<WordNet> getWordNetListByLevelAndPart(int level, int part){
        this.wordNetDB.open();
        List<WordNet> list = this.wordNetDB.getWordNetListByLevelAndPart(level,part);
        this.wordNetDB.close();
        return list;
    }

    /**
     * The start and rows values are passed through unchanged; how they limit the result is decided
     * by the helper's query.
     */
    public List<WordNet> findWordNetListByLevelAndPartAndUnit(int level, int part, int unit,
                                                              int start, int rows) {
        this.wordNetDB.open();
        List<WordNet> list = this.wordNetDB.findWordNetListByLevelAndPartAndUnit(level,part,
                unit, start, rows);
        this.wordNetDB.close();
        return list;
    }

    public int getWordNetCountByLevelAndPartAndUnit(int level, int part, int unit) {
        this.wordNetDB.open();
        int count = this.wordNetDB.getWordNetCountByLevelAndPartAndUnit(level, part, unit);
        this.wordNetDB.close();
        return count;
    }

    public int getCountByLevelAndPart(int level, int part){
        this.wordNetDB.open();
        int count = this.wordNetDB.getCountByLevelAndPart(level, part);
        this.wordNetDB.close();
        return count;
    }

    public int getMaxUnitByLevelAndPart(int level, int part){
        this.wordNetDB.open();
        int maxUnit = this.wordNetDB.getMaxUnitByLevelAndPart(level,part);
        this.wordNetDB.close();
        return maxUnit;
    }

    public int findMaxUnitByLevelInPart0And1(int level) {
        this.wordNetDB.open();
        int maxUnit = this.wordNetDB.findMaxUnitByLevelInPart0And1(level);
        this.wordNetDB.close();
        return maxUnit;
    }

    public int findWordNetNumByLevelAndPartAndUnit(int level, int part, int unit) {
        this.wordNetDB.open();
        int wordNetNum = this.wordNetDB.findWordNetNumByLevelAndPartAndUnit(level,part, unit);
        this.wordNetDB.close();
        return wordNetNum;
    }

    public List<WordNet> getWordNetListByLevelAndPartAndUnit(int level, int part, int unit) {
        this.wordNetDB.open();
        List<WordNet> wordNetList = this.wordNetDB.getWordNetListByLevelAndPartAndUnit(level,part, unit);
        this.wordNetDB.close();
        return wordNetList;
    }

    public List<WordNet> getWordNetListByLevelAndUnit(int level, int unit) {
        this.wordNetDB.open();
        List<WordNet> wordNetList = this.wordNetDB.getWordNetListByLevelAndUnit(level,unit);
        this.wordNetDB.close();
        return wordNetList;
    }

    /**
     * On a miss, level 8 is retried as level 15 and level 6 as level 13, keeping part and name.
     * For example, (8, 2, name) with no row becomes a lookup of (15, 2, name). Any other level
     * just returns the helper's null.
     */
    public WordNet getWordNetByLevelAndPartAndWordNet(int level, int part, String wordNetName){
        this.wordNetDB.open();
        WordNet wordNet = this.wordNetDB.getWordNetByLevelAndPartAndWordNet(level,part,wordNetName);
        if (wordNet == null) {
            if (level == 8) {
                wordNet = this.wordNetDB.getWordNetByLevelAndPartAndWordNet(15,part,wordNetName);
            }
            if (level == 6) {
                wordNet = this.wordNetDB.getWordNetByLevelAndPartAndWordNet(13,part,wordNetName);
            }
        }
        this.wordNetDB.close();
        return wordNet;
    }

}
