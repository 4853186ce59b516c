/*
 * Reads every row of WORDSNOTE and WRONGWORDS and passes each non-empty list, serialised to a JSON
 * array with fastjson, to SparkClient's batch-post calls. It executes only queries and changes no
 * schema. Two pairs of private helpers turn cursor rows into WordNote and WrongWord objects from
 * the level, part and orderNumber columns. Both posts use the application context, because migrate
 * receives only the database.
 */
package com.spark.word.migrations;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.spark.word.application.SparkApplication;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.model.WordNote;
import com.spark.word.model.WrongWord;

import java.util.ArrayList;
import java.util.List;

public class V8Migration implements Migration {
    @Override
    public void migrate(SQLiteDatabase db) {
        // Both tables are read before any post is made. An empty table gives an empty list, never
        // null, since each finder starts from a new ArrayList.
        List<WordNote> wordNoteList = findAllWordNote(db);
         // Taken from the application singleton, because the Migration contract passes in only the
         // database.
         final Context context = SparkApplication.getInstance().getApplicationContext();
        List<WrongWord> wrongWordList  = findAllWrongWord(db);

        // An empty list skips the post, so no request is made for a table with no rows.
        if(wordNoteList.size() > 0){
            // fastjson writes the list as one JSON array with one object per table row.
            SparkClient.postWordNoteBatch(JSON.toJSONString(wordNoteList), new HttpResponseHandler() {
                @Override
                public void success(Object data) {

                }
            }, context);
        }
        if(wrongWordList.size() > 0){
            SparkClient.postWrongBatch(JSON.toJSONString(wrongWordList), new HttpResponseHandler() {
                @Override
                public void success(Object data) {

                }
            }, context);
        }

    }

    /**
     * Selects all columns but maps only part, level and orderNumber. There is no ORDER BY, so row
     * order is whatever SQLite returns.
     */
    public List<WordNote> findAllWordNote(SQLiteDatabase db) {

        String sql = "SELECT * FROM WORDSNOTE";
        return  getResult(new ArrayList<WordNote>(),  sql,  null,  db);
    }

    /**
     * Appends each row to the given list and returns that same list. The finally block closes the
     * cursor even if iteration or mapping throws, and the null check covers rawQuery throwing
     * before c is set.
     */
    private List<WordNote> getResult(List<WordNote> result, String sql, String[] args,SQLiteDatabase db) {
        Cursor c = null;
        try{
            c = db.rawQuery(sql,args);
            while(c.moveToNext()){
               WordNote wordNote=  getObjectByCursor(c);
                result.add(wordNote);
            }
        }finally{
            if(c!=null){
                c.close();
            }
        }
        return result;
    }

    /**
     * getColumnIndex returns -1 for a missing column, and getInt then fails, so this depends on
     * the column names created in V4Migration. A null value in these columns reads as 0.
     */
    private WordNote getObjectByCursor(Cursor c){
       WordNote wordNote = new WordNote();
       wordNote.setWordPart(c.getInt(c.getColumnIndex("part")));
       wordNote.setWordLevel(c.getInt(c.getColumnIndex("level")));
       wordNote.setOrderNumber(c.getInt(c.getColumnIndex("orderNumber")));
       return wordNote;
    }

    /**
     * Same approach as findAllWordNote, but reads WRONGWORDS and builds WrongWord objects.
     */
    public List<WrongWord> findAllWrongWord(SQLiteDatabase db) {

        String sql = "SELECT * FROM WRONGWORDS";
        return getWrongWordResult(new ArrayList<WrongWord>(), sql, null,db);
    }

    /**
     * Mirrors getResult for WrongWord, with the same cursor closing in finally.
     */
    private List<WrongWord> getWrongWordResult(List<WrongWord> result, String sql, String[] args, SQLiteDatabase db) {
        Cursor c = null;
        try{
            c = db.rawQuery(sql, args);
            while(c.moveToNext()){
                WrongWord wrongWord = getWrongWordByCursor(c);
                result.add(wrongWord);
            }
        }finally{
            if(c!=null){
                c.close();
            }
        }
        return result;
    }
    /**
     * Maps part, level and orderNumber to wordPart, wordLevel and orderNumber, exactly as
     * getObjectByCursor does.
     */
    private WrongWord getWrongWordByCursor(Cursor c){
        WrongWord wrongWord = new WrongWord();
        wrongWord.setWordPart(c.getInt(c.getColumnIndex("part")));
        wrongWord.setWordLevel(c.getInt(c.getColumnIndex("level")));
        wrongWord.setOrderNumber(c.getInt(c.getColumnIndex("orderNumber")));
        return wrongWord;
    }
}
