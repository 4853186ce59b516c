/*
 * Puts five table helpers (words, word notes, wrong words, choices and per-level word config)
 * behind one object built from a Context. Each public method opens the helpers it needs, makes its
 * call, closes them before returning, and hands back the result, so no connection stays open
 * between calls. The bulk methods replace a level's words, all wrong words or all word notes by
 * deleting and inserting inside one transaction, so a failure partway leaves the old rows in
 * place. insertDefaultQueryWord also reports coarse progress to a handler while it inserts.
 */
package com.spark.word.dao;

import android.content.Context;

import com.spark.word.database.ChoiceDB;
import com.spark.word.database.WordConfigDB;
import com.spark.word.database.WordDB;
import com.spark.word.database.WordNoteDB;
import com.spark.word.database.WrongWordDB;
import com.spark.word.log.Logger;
import com.spark.word.model.Choice;
import com.spark.word.model.LevelAndPart;
import com.spark.word.model.Word;
import com.spark.word.model.WordConfig;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WordNote;
import com.spark.word.model.WrongWord;
import com.spark.word.service.SaveDefaultQueryWordTask;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTimeUtils;

public class WordDao {

    /**
     * Used only for the timing lines of the two bulk word inserts.
     */
    private static final Logger LOGGER = Logger.getLogger(WordDao.class);

    private final WordNoteDB mWordNoteDB;
    private final WordDB mWordDB;
    private final WrongWordDB mWrongWordDB;
    private final ChoiceDB mChoiceDB;
    /**
     * Unlike the other four helpers this one has no m prefix, but it is handled the same way.
     */
    private final WordConfigDB wordConfigDB;

    /**
     * Each helper is built once here and reused by every method below, which opens and closes it
     * per call.
     */
    public WordDao(Context context) {
        mWordDB = new WordDB(context);
        mWordNoteDB = new WordNoteDB(context);
        mWrongWordDB = new WrongWordDB(context);
        mChoiceDB = new ChoiceDB(context);
        wordConfigDB = new WordConfigDB(context);
    }

    /**
     * Inserts one word with no transaction of its own, opening and closing the word table around
     * the call.
     */
    public void insert(final Word word) {
        mWordDB.open();
        mWordDB.Insert(word);
        mWordDB.close();
    }
    /**
     * Replaces every word of one level: existing rows for level.ordinal() are deleted, then the
     * list is inserted in a single transaction. If any insert throws, setTransactionSuccessful is
     * skipped, so the delete is rolled back too, and the failure is passed on to the caller.
     */
    public void insert(final List<Word> words, WordLevel level) {
        // The start time feeds the debug line logged after the transaction closes.
        final long startTime = DateTimeUtils.currentTimeMillis();

        mWordDB.open();
        mWordDB.beginTransaction();

        try {
            mWordDB.deleteByWordLevel(level.ordinal());
            for (Word word : words) {
                mWordDB.Insert(word);
            }

            mWordDB.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is wrapped so callers get an unchecked one, and the finally block
            // still ends the transaction and closes the table first.
            throw new RuntimeException(e);
        } finally {
            mWordDB.endTransaction();
            mWordDB.close();
        }

        final long endTime = DateTimeUtils.currentTimeMillis();

        // Integer division turns milliseconds into whole seconds, e.g. 2500 ms logs "Time 2".
        LOGGER.method("insert").debug("Time " + (endTime - startTime) / 1000);
    }
    /**
     * Works like the list insert: the level's rows are deleted and the list is inserted in one
     * transaction that rolls back on failure. It differs in that each row goes through
     * InsertDefaultQueryWord and progress values go to the handler.
     */
    public void insertDefaultQueryWord(final List<Word> words, WordLevel level, SaveDefaultQueryWordTask.ProgressBarHandler handler) {
        final long startTime = DateTimeUtils.currentTimeMillis();

        mWordDB.open();
        mWordDB.beginTransaction();

        try {
            mWordDB.deleteByWordLevel(level.ordinal());
            for(int i = 0; i < words.size(); i++){
                // Progress is tied to indices: for 10 words, 40 is sent at index 3, 60 at index 5
                // and 80 at index 9. Because the checks are chained, small lists lose steps, e.g.
                // 2 words send 40 and 60 but no 80, and an empty list sends nothing.
                if(i==(words.size()/3)){
                    // Each progress message goes out before the word at that index is inserted.
                    handler.sendEmptyMessage(40);
                }else if(i==(words.size()/2)){
                    handler.sendEmptyMessage(60);
                }else if(i==(words.size()-1)){
                    handler.sendEmptyMessage(80);
                }
                mWordDB.InsertDefaultQueryWord(words.get(i));
            }

            mWordDB.setTransactionSuccessful();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            mWordDB.endTransaction();
            mWordDB.close();
        }

        final long endTime = DateTimeUtils.currentTimeMillis();

        LOGGER.method("insert").debug("Time " + (endTime - startTime) / 1000);
    }

    /**
     * Returns whatever the word table yields for this id, with no check added here.
     */
    public Word getWordWithId(int id) {
        mWordDB.open();

        Word word = mWordDB.getWordWithId(id);

        mWordDB.close();

        return word;
    }

    /**
     * Level, group and the start and end bounds pass through unchanged to the word table.
     */
    public List<Word> getWordsWithLevel(int level, int group, int start, int end) {
        mWordDB.open();
        List<Word> words = mWordDB.getWordsWithLevel(level, group, start, end);
        mWordDB.close();

        return words;
    }

    public List<Word> getWordsWithLevelAndWeek(int level, int week) {
        mWordDB.open();
        List<Word> words = mWordDB.getWordsWithLevelAndWeek(level, week);
        mWordDB.close();

        return words;
    }

    public List<Word> getWordsWithLevelAndPart(int level, int part) {
        mWordDB.open();
        List<Word> words = mWordDB.getWordsWithLevelAndPart(level, part);
        mWordDB.close();

        return words;
    }

    public Word getWordByLevelAndPartAndWord(int level, int part, String word) {
        mWordDB.open();
        Word wordResult = mWordDB.getWordByLevelAndPartAndWord(level, part, word);
        mWordDB.close();

        return wordResult;
    }

    /**
     * Gives the smallest order number stored for the level and part.
     */
    public int getMinOrderNumber(int level, int part) {
        mWordDB.open();

        int orderNumber = mWordDB.getMinOrderNumber(level, part);

        mWordDB.close();

        return orderNumber;
    }

    /**
     * Answers from the note table, so the word table is not opened.
     */
    public boolean isWordNoteExist(Word word) {
        mWordNoteDB.open();

        boolean isWordNoteExist = mWordNoteDB.isWordNoteExist(word);

        mWordNoteDB.close();

        return isWordNoteExist;
    }

    /**
     * A single insert with no transaction, so a failure leaves earlier notes untouched.
     */
    public void insertWordNote(Word word) {
        mWordNoteDB.open();
        mWordNoteDB.insertWordNote(word);
        mWordNoteDB.close();
    }

    public void removeWordFromWordNote(Word word) {
        mWordNoteDB.open();
        mWordNoteDB.removeWordFromWordNote(word);
        mWordNoteDB.close();
    }

    /**
     * Removes one wrong word with no transaction of its own.
     */
    public void removeWrongWord(WrongWord wrongWord) {
        mWrongWordDB.open();
        mWrongWordDB.removeWrongWord(wrongWord);
        mWrongWordDB.close();
    }

    public void insertWrongWord(WrongWord wrongWord) {
        mWrongWordDB.open();

        mWrongWordDB.insertWrongWord(wrongWord);

        mWrongWordDB.close();
    }

    /**
     * Replaces all wrong words with the given list. The delete runs inside the transaction, so an
     * exception while inserting rolls it back; the transaction is ended and the table closed either
     * way.
     */
    public void insertAllWrongWord(final List<WrongWord> wrongWordList) {
        mWrongWordDB.open();

        mWrongWordDB.beginTransaction();

        try {
            mWrongWordDB.deleteAll();

            // An empty list still commits the delete, leaving no wrong words.
            for (WrongWord wrongWord : wrongWordList) {
                mWrongWordDB.insertWrongWord(wrongWord);
            }

            mWrongWordDB.setTransactionSuccessful();
        } finally {
            mWrongWordDB.endTransaction();

            mWrongWordDB.close();
        }
    }

    /**
     * Replaces all word notes with the given list, in the same way as insertAllWrongWord.
     */
    public void insertAllWordNote(final List<WordNote> wordNoteList) {
        mWordNoteDB.open();

        mWordNoteDB.beginTransaction();

        try {
            mWordNoteDB.deleteAll();

            // As with wrong words, an empty list empties the note table.
            for (WordNote wordNote : wordNoteList) {
                mWordNoteDB.insertWordNote(wordNote);
            }

            mWordNoteDB.setTransactionSuccessful();
        } finally {
            mWordNoteDB.endTransaction();

            mWordNoteDB.close();
        }
    }

    /**
     * The note words are read through the word table helper, not the note helper.
     */
    public List<Word> findAllWordsInWordNote() {
        mWordDB.open();
        List<Word> wordList = mWordDB.findAllWordsInWordNote();
        mWordDB.close();

        return wordList;
    }

    public List<Word> findWordNoteByLevel(final int level, final int part) {
        mWordDB.open();
        List<Word> wordList = mWordDB.findWordNotesByLevel(level, part);
        mWordDB.close();

        return wordList;
    }

    /**
     * Only the choice table is opened, even though the query concerns wrong words.
     */
    public List<Choice> getChoiceListInWrongWordByLevelAndPart(final int level, final int part) {
        mChoiceDB.open();

        List<Choice> choiceList = mChoiceDB.getChoiceListInWrongWordByLevelAndPart(level, part);

        mChoiceDB.close();
        return choiceList;
    }

    /**
     * The ids go to the choice table as given.
     */
    public List<Choice> getChoiceByWordIds(String[] wordIds) {
        mChoiceDB.open();

        List<Choice> choiceList = mChoiceDB.getChoiceByWordIds(wordIds);

        mChoiceDB.close();
        return choiceList;
    }

    /**
     * Returns the level and part pairs that the wrong-word table reports.
     */
    public List<LevelAndPart> getWrongWordLevelAndPart() {
        mWrongWordDB.open();
        List<LevelAndPart> wordLevelAndPartList = mWrongWordDB.getWrongWordLevelAndPart();
        mWrongWordDB.close();

        return wordLevelAndPartList;
    }

    /**
     * Lists the level and part pairs that have notes, read from the note table.
     */
    public List<LevelAndPart> findWordNoteWordLevels() {
        mWordNoteDB.open();

        List<LevelAndPart> wordLevels = mWordNoteDB.getLevels();

        mWordNoteDB.close();

        return wordLevels;
    }

    /**
     * Both tables are opened together, then each is cleared with its own delete and no shared
     * transaction.
     */
    public void deleteWordNoteAndWrongWords()
    {
        mWordNoteDB.open();
        mWrongWordDB.open();

        mWordNoteDB.deleteAll();
        mWrongWordDB.deleteAll();

        mWordNoteDB.close();
        mWrongWordDB.close();
    }

    /**
     * Returns a map of lists keyed by string, built by the word table from the search key.
     */
    public Map<String, List<Word>> getWordLike(String key){
        mWordDB.open();
        Map<String, List<Word>> wordMap = mWordDB.getWordLike(key);
        mWordDB.close();

        return wordMap;
    }

    /**
     * Returns the levels that the choice table lists.
     */
    public List<Integer> getLevelFromChoice(){
        mChoiceDB.open();
        List<Integer> result = mChoiceDB.getLevelFromChoice();
        mChoiceDB.close();

        return result;
    }

    /**
     * Reports, from the config table, whether words for this level count as saved.
     */
    public boolean isWordSavedByWordLevel(int wordLevel) {
        wordConfigDB.open();

        boolean result = wordConfigDB.isWordSavedByWordLevel(wordLevel);

        wordConfigDB.close();

        return result;
    }

    /**
     * Records the choice and spelling file paths for one level in the config table.
     */
    public void saveWordConfig(int wordLevel, String choiceFilePath, String spellFilePath) {
        wordConfigDB.open();

        wordConfigDB.insertWordConfig(wordLevel, choiceFilePath, spellFilePath);

        wordConfigDB.close();
    }

    /**
     * Passes on the int result of the config update unchanged.
     */
    public int updateIsChoiceSaved(int wordLevel, boolean isChoiceSaved) {
        wordConfigDB.open();

        int result = wordConfigDB.updateIsChoiceSaved(wordLevel, isChoiceSaved);

        wordConfigDB.close();

        return result;
    }

    public void insertDefaultQueryWordConfig(){
        wordConfigDB.open();

        wordConfigDB.insertDefaultQueryWordConfig();

        wordConfigDB.close();
    }

    /**
     * Returns the config row for the level as the config table builds it.
     */
    public WordConfig getWordConfigByWordLevel(int wordLevel) {
        wordConfigDB.open();

        WordConfig wordConfig = wordConfigDB.getWordConfigByWordLevel(wordLevel);

        wordConfigDB.close();

        return wordConfig;
    }

    public List<Word> findWordByLevelPartAndUnit(int wordLevel, int wordPart, int orderNumber) {
        mWordDB.open();
        List<Word> wordList = mWordDB.findWordByLevelPartAndUnit(wordLevel, wordPart, orderNumber);
        mWordDB.close();

        return wordList;
    }

    public List<Word> findWordByScan(int levelId, int wordId) {
        mWordDB.open();
        List<Word> wordList = mWordDB.findWordByScan(levelId, wordId);
        mWordDB.close();

        return wordList;
    }

    public List<Word> getWordsByWordNetId(int wordNetId) {
        mWordDB.open();

        List<Word> wordList = mWordDB.getWordsByWordNetId(wordNetId);

        mWordDB.close();

        return wordList;
    }

    /**
     * The unit names go as an array to the word table, which returns the bounds keyed by string.
     */
    public Map<String, Integer> findMinAndMaxOrderNumber(String[] unitNameArray) {
        mWordDB.open();
        Map<String, Integer> dbResultMap = mWordDB.findMinAndMaxOrderNumber(unitNameArray);
        mWordDB.close();

        return dbResultMap;
    }

    /**
     * Both order-number bounds pass through unchanged to the word table.
     */
    public List<Word> findWordsByLevelAndPartAndLimit(int wordLevel, int wordPart, int minOrderNumber, int maxOrderNumber) {
        mWordDB.open();
        List<Word> wordList = mWordDB.findWordsByLevelAndPartAndLimit(wordLevel, wordPart, minOrderNumber, maxOrderNumber);
        mWordDB.close();

        return wordList;
    }
}
