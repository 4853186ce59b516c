package com.spark.word.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.spark.word.dao.PlanDao;
import com.spark.word.dao.WordDao;
import com.spark.word.model.Plan;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WordNote;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's one database: made on a fresh install by the migrations V1..V9, shared by every DB class and thread. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    /**
     * A table that doesn't exist gives an empty list, since table_info returns no rows for it.
     */
    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex("name")));
            }
        }
        return names;
    }

    @Test
    public void aFreshInstallRunsEveryMigrationOnceAndItsHelpersShareTheOpenDatabase() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PlanDB plans = new PlanDB(app);
        ScheduleDB schedules = new ScheduleDB(app);
        SQLiteDatabase db = plans.sqLiteDatabase;
        // Version 9 shows that migrations V1 to V9 all ran.
        assertEquals(9, db.getVersion());
        // These columns are added after the first version, so they only exist if the later
        // migrations ran.
        assertTrue(columns(db, "WORDS").containsAll(List.of("orderNumber", "caseExam", "caseNormal", "wordUsing",
                "wordNetId", "difference")));
        assertTrue(columns(db, "CHOICES").containsAll(List.of("week", "wordNetUnit", "blank", "opd", "ope")));
        assertTrue(columns(db, "PLAN").containsAll(List.of("currentDayIndex", "isUpload", "isDefaultPlan")));
        assertTrue(columns(db, "WORDCONFIG").contains("isDefaultQueryWordSaved"));
        for (String table : List.of("PARTOFPLAN", "SCHEDULE", "WORDSNOTE", "WRONGWORDS", "WORDNET")) {
            // A non-empty column list is how each table's existence is checked.
            assertTrue(table, !columns(db, table).isEmpty());
        }

        // One helper's close leaves the others (and a worker thread's import) on the same open database.
        plans.open();
        // This closes only one helper's use. The other helper and the worker below must still be
        // able to reach the database.
        plans.close();
        Thread worker = new Thread(() -> new PlanDao(app).insertPlan(List.of(new Plan(11, "plan", WordLevel.大学四级, 0,
                "2026-01-05", "2026-01-11", 20, 2, 100, 7, 0))));
        worker.start();
        // The join makes the worker's insert finish before the reads below.
        worker.join();
        schedules.open();
        // Read through a second helper after the first one closed. This fails if that close shut
        // the shared database.
        assertEquals(0, schedules.findByIsUpload(0).size());
        // The closed helper can still read, and it sees the row written from the other thread.
        assertEquals(List.of("plan"), List.of(plans.getAllPlan().get(0).getName()));
    }

    @Test
    public void aWordKeepsItsUsageAndNotesReadBackTheirWordsOrderNumbers() {
        Context app = RuntimeEnvironment.getApplication();
        WordDao words = new WordDao(app);
        Word word = new Word();
        word.setId(7001);
        word.setLevel(WordLevel.大学四级);
        word.setPart(0);
        word.setOrderNumber(1);
        word.setWord("abandon");
        word.setSymbol("/əˈbændən/");
        word.setSound("cet4-abandon.wav");
        word.setTranslate("v. 放弃");
        word.setWordUsing("abandon oneself to");
        words.insert(List.of(word), WordLevel.大学四级);
        // The usage text survives the insert and the read back by id.
        assertEquals("abandon oneself to", words.getWordWithId(7001).getWordUsing());

        // Notes as sign-in restores them: two are of words not stored (their book is not downloaded).
        List<WordNote> notes = new ArrayList<>();
        // Only order number 1 has a stored word. Notes 5 and 6 point at words that were never
        // inserted.
        for (int orderNumber : new int[] {1, 5, 6}) {
            WordNote note = new WordNote();
            note.setWordLevel(WordLevel.大学四级.ordinal());
            note.setWordPart(0);
            note.setOrderNumber(orderNumber);
            notes.add(note);
        }
        words.insertAllWordNote(notes);
        // All three notes are kept, including those whose words are absent.
        assertEquals(List.of(1, 5, 6), new WordNoteDB(app).findAllWordNote().stream().map(WordNote::getOrderNumber).toList());
        // Only notes with a stored word give a word back.
        assertEquals(List.of("abandon"), words.findAllWordsInWordNote().stream().map(Word::getWord).toList());
    }
}
