/*
 * Runs a timed quiz duel. The questions arrive in the intent as a JSON list of Choice, and each
 * one is shown with three lettered options and a 10-second limit. A TimerTask on a background
 * Timer posts a message every 10 ms to a main-thread Handler. That handler counts mTicksLeft down,
 * updates the progress bar and clock, and answers with no choice when it reaches zero. A click or
 * a timeout goes through answer, which scores the letter, adds the time used to mUserTicks,
 * advances index and, after 500 ms, binds the next question or opens the result screen.
 */
package com.spark.word.controller.testword.pk;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.event.ScoreEvent;
import com.spark.word.event.ScoreEventHttpHandler;
import com.spark.word.event.ScoreEventManager;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.Choice;
import com.spark.word.model.ChoiceTip;
import com.spark.word.model.PointHistory;
import com.spark.word.model.QuizOption;
import com.spark.word.model.User;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.utils.ResourceUtils;
import com.spark.word.view.CircleImageView;
import com.spark.word.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pking)
public class PkingActivity extends BaseActivity {

    MediaPlayer mediaPlayer;
    Handler mHandler;
    private List<Choice> choices;
    String opa, opb, opc, keyWord;
    public int i = 0;
    private Timer mSecondDownTimer = new Timer();
    @ViewById(R.id.me_head_portrait)
    CircleImageView myPhotoView;
    @ViewById(R.id.pk_result_rival_portrait)
    CircleImageView rivalPhotoView;
    @ViewById(R.id.pk_result_name)
    TextView rivalNameLabel;
    @ViewById(R.id.right_count)
    TextView rightCountLabel;
    @ViewById(R.id.wrong_count)
    TextView wrongCountLabel;
    @ViewById(R.id.exercise_show_enWord)
    TextView enWordView;
    @ViewById(R.id.exercise_show_cnWord)
    TextView cnWordView;
    @ViewById(R.id.exercise_speaker)
    ImageButton audioButton;
    @ViewById(R.id.exercise_quiz_option_list)
    ListViewForScrollView quizOptionView;
    @ViewById(R.id.exercise_show_translate)
    TextView sceneView;
    @ViewById(R.id.pk_progress_time)
    TextView leftSecondLabel;
    @ViewById(R.id.pk_progress_bar)
    ProgressBar pkProgressBar;
    private int rightCount;
    private int wrongCount;
    /**
     * Ticks left for the current question, counted down from 1000 by the handler; reaching 0
     * triggers a timeout answer.
     */
    private int mTicksLeft;
    List<QuizOption> mQuizOptions;
    PreviousQuizOptionAdapter mQuizOptionAdapter;
    private String myIconUrl;
    private String mRivalName;
    private WordLevel mWordLevel;
    /**
     * Sum over all questions of the ticks used (1000 minus ticks left when answered); divided by
     * 100 it gives the seconds sent to the result screen.
     */
    private int mUserTicks;
    TimerTask mTimeFireTask;
    Handler mTimeFireProgress;
    Runnable showPKResultCallback;
    Runnable nextQuizCallback;
    /**
     * Position of the current question in choices; advanced in answer and read by selectedChoice.
     */
    private int index;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar,R.id.title,R.id.title_back,R.id.title_menu);
        setTitle("PK");
        this.mHandler = new Handler();
        User user = UserInfoManager.getUser(this);
        this.myIconUrl = user.getAvatar();
        this.mTimeFireTask = new TimeFireTask();
        // Created on the main thread, so messages from the timer thread are handled there and may
        // touch views; each message is one tick.
        this.mTimeFireProgress = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mTicksLeft--;
                // mTicksLeft counts from 1000, so the bar is 0..100. For example, 500 ticks left
                // shows as 50.
                pkProgressBar.setProgress(mTicksLeft * 100 / 1000);
                String timeFormat = "00:00:%s";
                // Whole seconds are ticks / 100, padded to two digits: 750 ticks shows 00:00:07,
                // and 1000 shows 00:00:10.
                timeFormat = String.format(timeFormat, mTicksLeft / 100 < 10 ?
                        String.format("0%d", mTicksLeft / 100) : String.format("%d", mTicksLeft / 100));
                leftSecondLabel.setText(timeFormat);
                // Reaching zero counts as an unanswered question; answer cancels the timer, so no
                // more ticks are scheduled for this question.
                if (mTicksLeft == 0) {
                    answer(null);
                }
            }
        };

        // This one-second schedule only lasts until bindUI calls initTimer, which cancels it and
        // starts the 10 ms countdown.
        mSecondDownTimer.schedule(mTimeFireTask, 0, 1000);
        // Parsing before the views are injected lets initView return early when initData has
        // already finished on an empty list.
        initData();
    }

    @AfterViews
    void initView() {
        if (this.choices == null || this.choices.isEmpty()) {
            return;
        }
        // user
        this.getImageLoaderService().displayImage(
                this.myIconUrl, this.myPhotoView, R.drawable.acquiescent_portrait,null);
        // rival
        this.rivalNameLabel.setText(this.mRivalName);
        // The rival image resource is named after the rival in lower case with spaces turned into
        // underscores, so a two-word name "A B" looks up "a_b".
        this.rivalPhotoView.setImageDrawable(ResourceUtils.getResourcesDrawable(this,
                this.mRivalName.toLowerCase().replace(' ', '_')));

        this.showPKResultCallback = new Runnable() {
            @Override
            public void run() {
                showPKResult();
            }
        };

        // For the next question, initData rebuilds the options for the new index, and then bindUI
        // shows them and restarts the timer.
        this.nextQuizCallback = new Runnable() {
            @Override
            public void run() {
                initData();
                bindUI();
            }
        };

        bindUI();
    }

    private Choice selectedChoice() {
        return this.choices.get(this.index);
    }

    private void resetView() {
        this.audioButton.setVisibility(View.INVISIBLE);
        this.enWordView.setVisibility(View.INVISIBLE);
        this.cnWordView.setVisibility(View.INVISIBLE);
        this.sceneView.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        // The choices are parsed again from the intent extra on every call, so only index carries
        // state from one question to the next.
        this.choices = JSONArray.parseArray(this.getIntent().getExtras().getString("choices"), Choice.class);
        if (this.choices == null || this.choices.isEmpty()) {
            PromptUtils.show(this, "异常退出PK，请重新开始");
            finish();
            return;
        }
        this.mWordLevel = WordLevel.valueOf(this.getIntent().getExtras().getInt("wordLevel"));
        this.mRivalName = this.getIntent().getExtras().getString("rivalName");
        final Choice choice = selectedChoice();
        this.opa = choice.getOpa();
        this.opb = choice.getOpb();
        this.opc = choice.getOpc();
        this.keyWord = choice.getKeyWord();
        // Three options in fixed A, B, C order; showAnswer and setAllButtonState touch exactly
        // three rows to match.
        this.mQuizOptions = new ArrayList<QuizOption>();
        QuizOption optA = new QuizOption(this.getResources().getDrawable(R.drawable.a),
                opa, "A");
        QuizOption optB = new QuizOption(this.getResources().getDrawable(R.drawable.b),
                opb,"B");
        QuizOption optC = new QuizOption(this.getResources().getDrawable(R.drawable.c),
                opc,"C");
        this.mQuizOptions.add(optA);
        this.mQuizOptions.add(optB);
        this.mQuizOptions.add(optC);

    }

    private void initTimer() {
        this.mTicksLeft = 1000; // ticks of 10 ms
        // A cancelled java.util.Timer cannot schedule tasks again, so a new Timer and a new task
        // replace the old ones.
        this.mSecondDownTimer.cancel();

        this.mTimeFireTask = new TimeFireTask();
        this.mSecondDownTimer = new Timer();
        // A 10 ms period over 1000 ticks gives the 10-second limit per question.
        this.mSecondDownTimer.schedule(this.mTimeFireTask, 0, 10);
        this.pkProgressBar.setProgress(100);
    }

    private void bindUI() {
        this.getMediaManager().playSystemAudio("the_timer");
        this.resetView();
        this.rightCountLabel.setText(String.valueOf(rightCount));
        this.wrongCountLabel.setText(String.valueOf(this.wrongCount));
        final Choice choice = selectedChoice();

        // A new adapter for each question makes the list rebind its rows with the new option texts
        // and letter tags.
        this.mQuizOptionAdapter = new PreviousQuizOptionAdapter(this, this.mQuizOptions,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(v);
            }
        });
        this.quizOptionView.setAdapter(this.mQuizOptionAdapter);
        // Only the two translation tips show a stem; for any other tip all stem views stay hidden
        // by resetView.
        if (choice.getTip() == ChoiceTip.单词汉译英) {
            this.cnWordView.setVisibility(View.VISIBLE);
            this.cnWordView.setText(choice.getStem());
        } else if (choice.getTip() == ChoiceTip.单词英译汉) {
            this.enWordView.setVisibility(View.VISIBLE);
            this.enWordView.setText(choice.getStem());
        }
        initTimer();
    }

    private void answer(View v) {
        Choice choice = selectedChoice();
        // Time used on this question: answering with 640 ticks left adds 360 ticks, which is 3.6
        // s.
        this.mUserTicks += 1000 - mTicksLeft;
        // Disabling the rows and cancelling the timer first means the rows take no further clicks
        // and no further ticks are scheduled for this question.
        this.disableOptionButton();
        this.mSecondDownTimer.cancel();
        if (v != null) {
            ImageView imageView = (ImageView) v.findViewById(R.id.exercise_item_blank);
            // The tag is the option letter set by the adapter, compared with the choice's answer
            // letter.
            if (imageView.getTag().equals(choice.getAnswer())) {
                this.getMediaManager().playSystemAudio("answer_right");
                v.setBackgroundResource(R.drawable.exercise_item_option_right);
                rightCount++;
            } else {
                this.getMediaManager().playSystemAudio("answer_wrong");
                v.setBackgroundResource(R.drawable.exercise_item_option_wrong);
                wrongCount++;
                this.showAnswer();
            }
        } else {
            // A timeout (null view) counts as wrong and reveals the right option.
            wrongCount++;
            this.showAnswer();
        }

        // The 500 ms delay keeps the right/wrong highlight visible before moving on; onPause
        // removes both callbacks if the screen leaves first.
        if (++this.index >= this.choices.size()) {
            this.mHandler.postDelayed(this.showPKResultCallback, 500);
        } else {
            this.mHandler.postDelayed(this.nextQuizCallback, 500);
        }
    }


    private void showAnswer() {
        // Only the row whose letter matches the answer is marked; the other rows keep their
        // current background.
        View wrapper = this.quizOptionView.getChildAt(0);
        showAnswerEachOption(wrapper);

        wrapper = this.quizOptionView.getChildAt(1);
        showAnswerEachOption(wrapper);

        wrapper = this.quizOptionView.getChildAt(2);
        showAnswerEachOption(wrapper);

        this.rightCountLabel.setText(String.valueOf(rightCount));
        this.wrongCountLabel.setText(String.valueOf(wrongCount));
    }

    private void showAnswerEachOption(View wrapper) {
        Choice choice = selectedChoice();
        ImageView imageView = (ImageView) wrapper.findViewById(R.id.exercise_item_blank);
        if (imageView.getTag().equals(choice.getAnswer())) {
            wrapper.setBackgroundResource(R.drawable.exercise_item_option_right);
        }
    }

    /**
     * The finish score event is sent only when online, but the result screen opens either way.
     */
    private void showPKResult() {
        if(NetWorkUtils.isConnectWithTip(this, "亲，您未联网哦")){
            ScoreEvent scoreEvent = new ScoreEvent(ScoreEvent.ScoreEventName.finishPk, this, new ScoreEventHttpHandler(this) {
                @Override
                public void afterEvent(PointHistory pointHistory) {
                    PromptUtils.show(PkingActivity.this, pointHistory.getMessage());
                }
            });
            ScoreEventManager.fireScoreEvent(scoreEvent);
        }

        this.mSecondDownTimer.cancel();
        Intent intent = new Intent();
        intent.setClass(this, PkResultActivity_.class);
        intent.putExtra("rivalName", this.mRivalName);
        intent.putExtra("wordLevel", this.mWordLevel.ordinal());
        intent.putExtra("rightCount", this.rightCount);
        // Integer division drops the remainder, so 2345 ticks become 23 seconds.
        intent.putExtra("userSecond", this.mUserTicks / 100);
        this.startActivity(intent);
        this.finish();
    }

    private void disableOptionButton() {
        this.setAllButtonState(false);
    }

    private void setAllButtonState(boolean enabled) {
        View wrapper = this.quizOptionView.getChildAt(0);
        this.setQuizOptionState(wrapper, enabled);
        wrapper = this.quizOptionView.getChildAt(1);
        this.setQuizOptionState(wrapper, enabled);
        wrapper = this.quizOptionView.getChildAt(2);
        this.setQuizOptionState(wrapper, enabled);
    }

    private void setQuizOptionState(View wrapper, boolean enabled) {
        wrapper.setEnabled(enabled);
    }

    /**
     * Leaving early reports a quit score event when online, instead of the finish event.
     */
    public void onBackClicked(View view) {
        finish();
        if(NetWorkUtils.isConnectWithTip(this, "亲，您未联网哦")){
            ScoreEvent scoreEvent = new ScoreEvent(ScoreEvent.ScoreEventName.quitPk, this, new ScoreEventHttpHandler(this) {
                @Override
                public void afterEvent(PointHistory pointHistory) {
                    PromptUtils.show(PkingActivity.this, pointHistory.getMessage());
                }
            });
            ScoreEventManager.fireScoreEvent(scoreEvent);
        }
    }


    @Override
    protected void onPause() {
        // Stops the countdown and any pending question or result transition while the screen is
        // not in front.
        this.mSecondDownTimer.cancel();
        this.mHandler.removeCallbacks(this.showPKResultCallback);
        this.mHandler.removeCallbacks(this.nextQuizCallback);
        this.getMediaManager().stopSystemAudio();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        this.onBackClicked(null);
    }

    /**
     * Runs on the timer thread and only posts messages; the main-thread handler does the decrement
     * and the view updates.
     */
    class TimeFireTask extends TimerTask {

        @Override
        public void run() {
            // Once ticks drop below zero, the timer stops itself.
            if (mTicksLeft < 0) {
                mSecondDownTimer.cancel();
            } else {
                mTimeFireProgress.sendEmptyMessage(0x10);
            }
        }
    }


    int s = 0;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int duration = mediaPlayer.getDuration();
            if (s < duration){
                mHandler.postDelayed(runnable, 1000);
            }else {
                mHandler.post(runnable);
            }
        }
    };

}
