/*
 * Shows a waiting screen with a ripple animation and the user's avatar and nickname, then stages a
 * rival joining and a three-second countdown before the duel. One Handler drives three chained
 * runnables. rivalJoinRunnable picks a rival name at random after 5 s; countDownRunnable opens the
 * countdown dialog 1 s later; startCountDownRunnable ticks every second until it starts
 * PkingActivity with the questions for the chosen level. onPause removes the pending runnables,
 * and onResume restarts the countdown if a rival has joined but no dialog has been shown yet.
 */
package com.spark.word.controller.testword.pk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.controller.RippleLayout;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.User;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.ResourceUtils;
import com.spark.word.view.CircleImageView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pk_wait_join)
public class WaitingToJoinActivity extends BaseActivity {

    @ViewById(R.id.ripple_layout)
    RippleLayout rippleLayout;
    /**
     * Cancelled in onDestroy; until then it keeps posting messages to handler.
     */
    private final Timer timer = new Timer();
    private String mRivalName;
    private String mIconUrl;
    private String mName;
    private Handler handler;
    @ViewById(R.id.pk_result_user_portrait)
    CircleImageView userPhotoView;
    @ViewById(R.id.pk_result_user_background)
    ImageView userBackgroundPhotoView;
    @ViewById(R.id.pk_result_rival_portrait)
    CircleImageView rivalPhotoView;
    @ViewById(R.id.pk_result_rival)
    TextView rivalNameLabel;
    @ViewById(R.id.pk_result_rival_2)
    TextView rivalNameLabel2;
    @ViewById(R.id.pk_result_name)
    TextView userNameLabel;
    @ViewById(R.id.join_game)
    TextView joinGameLabel;
    @ViewById(R.id.waiting_tv_1)
    TextView waitingLabel1;
    @ViewById(R.id.waiting_tv_2)
    TextView waitingLabel2;
    private View countdownView;
    private Dialog dialog;
    WordLevel wordLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getMediaManager().playSystemAudio("waiting_pk_begin");
        initActionBar(R.layout.title_bar,R.id.title,R.id.title_back,R.id.title_menu);
        setTitle("PK");

        User user = UserInfoManager.getUser(this);
        this.mIconUrl = user.getAvatar();
        this.mName = user.getNickname();

        this.handler = new Handler();
        // The rival joins 5 s after the screen is created; onPause removes this runnable if the
        // user leaves first.
        this.handler.postDelayed(this.rivalJoinRunnable, 5000);
        // The level arrives as an ordinal and is passed on to PkingActivity the same way.
        wordLevel = WordLevel.valueOf(this.getIntent().getExtras().getInt("wordLevel"));
    }

    @AfterViews
    void initView() {
        this.rivalNameLabel.setText("");
        this.rivalNameLabel2.setText("");
        joinGameLabel.setText("");
        this.getImageLoaderService().displayImage(
                this.mIconUrl, this.userPhotoView, R.drawable.acquiescent_portrait,null);
        this.getImageLoaderService().displayImage(
                this.mIconUrl, this.userBackgroundPhotoView, R.drawable.acquiescent_portrait,null);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                // 需要做的事:发送消息
                Message message = new Message();
                message.what = 0x111;
                handler.sendMessage(message);
            }
        };
        // The timer posts message 0x111 every second after 6 s, until the screen is destroyed.
        // The handler is a plain Handler with no handleMessage override, so these messages do
        // nothing.
        this.timer.schedule(task, 6000, 1000);
        rippleLayout.startRippleAnimation();
        this.userNameLabel.setText(mName);

    }

    @Override
    protected void onPause() {
        this.getMediaManager().stopSystemAudio();
        this.handler.removeCallbacks(this.startCountDownRunnable);
        this.handler.removeCallbacks(this.rivalJoinRunnable);
        this.handler.removeCallbacks(this.countDownRunnable);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A rival who joined while the screen was paused still gets the countdown.
        if (this.mRivalName != null && this.dialog == null) {
            this.handler.postDelayed(this.countDownRunnable, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        this.timer.cancel();
        super.onDestroy();
    }

    /**
     * Shows a full-screen countdown dialog that a touch outside does not close, and starts the
     * ticking runnable at once.
     */
    void countDown() {
        this.getMediaManager().playSystemAudio("three_count_down");
        LayoutInflater inflater = LayoutInflater.from(this);
        countdownView = inflater.inflate(R.layout.pk_countdown, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Fullscreen);
        builder.setView(countdownView);
        // Setting dialog here is what makes onResume skip a second countdown.
        dialog = new Dialog(this,R.style.Dialog_Fullscreen);
        dialog.setContentView(countdownView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        this.handler.post(this.startCountDownRunnable);

    }

    /**
     * Decremented once per run of startCountDownRunnable.
     */
    int countdown = 3;

    /**
     * The countdown shows 3, 2 and 1, then "Go" when countdown is 0. At -1 it opens the PK screen.
     * The runnable keeps reposting itself every second, and it stops only when onPause removes it.
     */
    Runnable startCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            TextView text = (TextView)countdownView.findViewById(R.id.pk_countdown_tv);
            if (countdown == 0){
                getMediaManager().playSystemAudio("pk_begin");
                text.setText("Go");
            }

            if (countdown == -1) {
                // The dialog is dismissed and this screen finished before PkingActivity starts, so
                // going back from the duel does not return here.
                finish();
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(WaitingToJoinActivity.this, PkingActivity_.class);
                // The questions for the level are sent as a JSON string, which PkingActivity
                // parses back into Choice objects.
                intent.putExtra("choices",
                        JSONArray.toJSONString(getPracticeDao().getPKChoice(wordLevel.ordinal())));
                intent.putExtra("rivalName", mRivalName);
                intent.putExtra("wordLevel", wordLevel.ordinal());
                startActivity(intent);
            }
            if (countdown > 0) {
                text.setText(String.valueOf(countdown));
            }
            countdown--;
            handler.postDelayed(this, 1000);
        }
    };


    Runnable rivalJoinRunnable = new Runnable() {
        @Override
        public void run() {
            userPhotoView.setImageResource(R.drawable.icon_touxian);
            // Of the ten values, three names get two each and the other four names get one each,
            // so the first group is picked twice as often.
            int rand = new Random().nextInt(10);
            switch (rand) {
                case 0:
                case 1:
                    mRivalName="Biasco Caleb";
                    break;
                case 2:
                    mRivalName="Dakota Elton";
                    break;
                case 3:
                case 4:
                    mRivalName="Benedict";
                    break;
                case 5:
                    mRivalName="Daniel";
                    break;
                case 6:
                    mRivalName="Fannie";
                    break;
                case 7:
                    mRivalName="Hayden";
                    break;
                case 8:
                    mRivalName="Camille";
                    break;
                default:
                    mRivalName="Camille";
            }

            getMediaManager().playSystemAudio("people_join");
            rivalNameLabel.setText(mRivalName);
            rivalNameLabel2.setText(mRivalName);
            // Uses the same name-to-resource rule as PkingActivity, lower case with spaces as
            // underscores, so both screens show the same rival image.
            rivalPhotoView
                    .setImageDrawable(ResourceUtils.getResourcesDrawable(WaitingToJoinActivity.this,
                            mRivalName.toLowerCase().replace(' ', '_')));
            joinGameLabel.setText("加入了游戏");
            waitingLabel1.setText("");
            waitingLabel2.setText("");

            rippleLayout.stopRippleAnimation();
            // The countdown opens 1 s after the join; if a pause removes this runnable, onResume
            // posts it again.
            handler.postDelayed(countDownRunnable, 1000);

        }
    };

    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            countDown();
        }
    };

    /**
     * Going back from here only closes the screen; unlike the duel screen, no score event is sent.
     */
    public void onBackClicked(View view) {
        finish();
    }
}
