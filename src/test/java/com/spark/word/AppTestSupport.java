package com.spark.word;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.spark.word.controller.SparkActivity;
import com.spark.word.controller.SplashActivity;
import com.spark.word.controller.testword.SingleChoiceQuizFragment;
import com.spark.word.model.Choice;
import com.spark.word.wheelview.WheelView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import replacement.ReplacementServer;

/**
 * What the tests and the launcher share: the replacement server, the main looper driven while the app waits for
 * its replies (with the JDK's TLS, which the server's certificate is made for), and following the app from one screen to the next as the user's taps lead it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestSupport {

    /**
     * Static: started once per test class and shared by all its tests.
     */
    protected static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start();
    }

    /** Each test starts the app anew: its main screen opens on the first tab (a static, kept within one JVM). */
    @Before
    public void firstTab() {
        // The instance is static and can outlive an earlier test in the same JVM. It is null
        // before any main screen has opened.
        if (SparkActivity.getInstance() != null) {
            SparkActivity.getInstance().setIndexOfTab(0);
        }
    }

    /** Runs the main looper, as the app's replies arrive, until the condition holds or ten seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 10000);
    }

    /** Runs the main looper for the given real time, so that what the screen asked of the server arrives. */
    public static void settle(long millis) {
        // The condition is never true, so this always runs the full time.
        waitFor(() -> false, millis);
    }

    /** Runs the main looper, as the app's replies arrive, until the condition holds or the given time passes. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // Wall-clock time, not looper time: the server's replies arrive on real threads.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs what those replies posted to the main thread.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // Gives the background threads time to work between rounds instead of spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set. The loop still runs until the time is up.
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Lets the given time pass on the main looper. */
    public static void pass(long millis) {
        // Moves the looper's clock forward, so delayed posts run at once instead of after a real
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app as a returning user who has seen the guide, and signs in as a guest: the main screen. */
    public static Activity signedIn() {
        // Written with commit so it is stored before the splash starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("GUIDE_VERSION", 1).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A little over two seconds of looper time, so the splash's delayed step runs.
        pass(2100);
        Activity login = follow(splash);
        login.findViewById(R.id.login_guest).performClick();
        // The guest sign-in goes to the server, so the next screen starts only after its reply.
        return followWhenStarted(login);
    }

    /**
     * From the main screen: the sample CET-4 weekly book (大学四级), both parts, its download, and an end date a year
     * on, which the plan keeps at the least daily count (20 of 100 words): 7 days, 5 study days, the week review and
     * the week test. Returns the main screen showing the new plan.
     */
    public static Activity makeCetPlan(Activity main) {
        Activity part = choosePart(main, 0, 0);
        clickItem(part, R.id.word_part_list_view, 0);
        clickItem(part, R.id.word_part_list_view, 1);
        Activity makePlan = download(part, R.id.next_step_button);
        // One item on the year wheel puts the end date a year on.
        dragWheel((WheelView) makePlan.findViewById(R.id.year), 1);
        makePlan.findViewById(R.id.start_plan).performClick();
        return follow(makePlan);
    }

    /** From the main screen: the sample word-net book (四级词网), its first part and download; the plan is made at once. */
    public static Activity makeWordNetPlan(Activity main) {
        return makeWordNetPlan(main, 0, 1, 0);
    }

    /** From the main screen: a word-net book (the level's and its book's rows) at the given part, its download; the plan is made at once. */
    public static Activity makeWordNetPlan(Activity main, int level, int book, int part) {
        Activity parts = choosePart(main, level, book);
        clickItem(parts, R.id.word_part_list_view, part);
        return follow(download(parts, R.id.next_step_button));
    }

    /** 制定计划 (no plan yet) or the title's popup's 添加新计划, then the given level and book. */
    public static Activity choosePart(Activity main, int level, int book) {
        View start = main.findViewById(R.id.start_make_plan);
        // The start button shows only while there is no plan. Otherwise a new plan is added from
        // the title's popup.
        if (start.isShown()) {
            start.performClick();
        } else {
            settle(1000);   // a plan's id is the time to the second, and a user takes longer than that to make another
            main.findViewById(R.id.title).performClick();
            View popup = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
            ViewGroup items = (ViewGroup) popup.findViewById(R.id.ll_whole);
            // The popup's last row is the one that adds a new plan.
            items.getChildAt(items.getChildCount() - 1).findViewById(R.id.plan_name).performClick();
        }
        Activity levels = follow(main);
        clickItem(levels, R.id.level_listview, level);
        Activity brand = follow(levels);
        clickItem(brand, R.id.brand_list_view, book);
        return follow(brand);
    }

    /** A tap that fetches a vocabulary package (下一步 on the part screen): it downloads and imports, the dialog closes, the next screen opens. */
    public static Activity download(Activity screen, int button) {
        screen.findViewById(button).performClick();
        waitFor(() -> {
            // Each round also passes 500 ms of looper time for the dialog's delayed steps.
            // Download and import get up to 20 seconds.
            pass(500);
            return shadowOf(screen).peekNextStartedActivity() != null;
        }, 20000);
        return follow(screen);
    }

    /** Taps a row of a list or a cell of a grid once the server's rows are in it. */
    public static void clickItem(Activity activity, int listId, int position) {
        AbsListView list = (AbsListView) activity.findViewById(listId);
        // The rows come from the server, so wait for them. The error names the screen that never
        // showed the row.
        if (!waitFor(() -> list.getAdapter() != null && list.getCount() > position)) {
            throw new AssertionError(activity.getClass().getSimpleName() + " shows no row " + position);
        }
        // Lets the list lay out rows for the adapter it just got.
        ShadowLooper.idleMainLooper();
        // getChildAt counts visible rows only: position 5 with row 2 first visible is child 3.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getAdapter().getItemId(position));
    }

    /** Drags a date wheel with a finger, slowly, up (items > 0) or down until it has moved by the items, and lets go. */
    public static void dragWheel(WheelView wheel, int items) {
        ShadowLooper.idleMainLooper();
        int target = wheel.getCurrentItem() + items;
        long down = SystemClock.uptimeMillis(), t = down;
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Stops at the target, or once the finger is 5000 px off, so a wheel that never reaches
        // the target cannot loop forever.
        while (wheel.getCurrentItem() != target && Math.abs(y) < 5000) {
            // Up for positive items. Moving 2 px every 200 ms is 10 px a second, a slow drag.
            y -= Integer.signum(items) * 2;
            t += 200;
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the wheel time to settle on an item after the finger lifts.
        pass(1000);
    }

    /** The question that a quiz screen (a practice, a week test, a word note or wrong word test) shows. */
    public static Choice question(Activity quiz) {
        ShadowLooper.idleMainLooper();
        return ((SingleChoiceQuizFragment) ((FragmentActivity) quiz).getSupportFragmentManager()
                .findFragmentById(R.id.quiz_pager)).getChoice();
    }

    /** Answers the question on a quiz screen, right or wrong, as the user would: taps an option, or types a spelling and submits it. */
    public static void answer(Activity quiz, boolean right) {
        Choice question = question(quiz);
        ListView options = (ListView) quiz.findViewById(R.id.choice_quiz_option_list);
        // Spelling screens have no option list. With right true, the first option tagged with the
        // answer is tapped; with false, the first one that is not.
        for (int i = 0; options != null && i < options.getChildCount(); i++) {
            View option = options.getChildAt(i);
            if (question.getAnswer().equals(option.findViewById(R.id.exercise_item_blank).getTag()) == right) {
                option.findViewById(R.id.exercise_item_choice_wrapper).performClick();
                return;
            }
        }
        // No option matched: a spelling screen, which uses one of two field ids.
        EditText spelling = (EditText) quiz.findViewById(R.id.spell_listen_edit_answer);
        if (spelling == null) {
            spelling = (EditText) quiz.findViewById(R.id.exercise_spell_word_field);
        }
        // "x" is used as a spelling that does not match the answer.
        spelling.setText(right ? question.getAnswer() : "x");
        quiz.findViewById(R.id.submit_answer).performClick();
    }

    /** Waits, as the app's replies arrive, for the activity to start another, then starts that one. */
    public static Activity followWhenStarted(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    /** Starts the activity that the given one started last, as the system would, and returns it. */
    public static Activity follow(Activity from) {
        // Starts made from the application context are not recorded on the activity, so look there
        // next.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // Needs an explicit intent: the class is read from its component.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts that the activity's window shows, in the order of its views. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts that a view (a dialog's or a popup's) shows, in the order of its views. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Views that are not visible are skipped, and so are all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
