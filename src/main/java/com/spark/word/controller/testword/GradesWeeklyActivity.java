/*
 * Congratulation screen shown after study is done. It reads a boolean "week" extra to choose
 * between a week-done and a day-done message, both on screen and in the share text. Sharing asks
 * PlanService for the current plan and its daily count, and swaps in the word-net daily count for
 * certain word levels. When a share completes, the dialog from the parent share screen is
 * dismissed. In the day case only, and with a network connection, a sharePlan score event is then
 * fired and its reply message is shown as a prompt.
 */
package com.spark.word.controller.testword;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.controller.ShareActivity;
import com.spark.word.controller.SparkActivity_;
import com.spark.word.event.ScoreEvent;
import com.spark.word.event.ScoreEventHttpHandler;
import com.spark.word.event.ScoreEventManager;
import com.spark.word.model.Plan;
import com.spark.word.model.PointHistory;
import com.spark.word.model.WordLevel;
import com.spark.word.service.PlanService;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PromptUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_congratulation)
public class GradesWeeklyActivity extends ShareActivity {

    @ViewById(R.id.dayorweek)
    TextView dayOrWeek;

    @ViewById(R.id.practice_share_bt)
    Button shareButton;

    @ViewById(R.id.practice_refueling_bt)
    Button refuelingButton;

    @AfterViews
    void showFinishedText() {
        // Bundle.getBoolean gives false when the key is absent, so an intent without "week" shows
        // the day message; getExtras() itself must not be null.
        boolean isWeekFinished = getIntent().getExtras().getBoolean("week");
        if (isWeekFinished) {
            dayOrWeek.setText("你已经完成了本周的所有学习");
        } else {
            dayOrWeek.setText("你已经完成了本天的所有学习");
        }
    }

    @Click(R.id.practice_refueling_bt)
    void onRefuelingClick() {
        // Opening the main screen and finishing this one keeps the congratulation screen off the
        // back stack.
        Intent intent = new Intent(GradesWeeklyActivity.this, SparkActivity_.class);
        startActivity(intent);
        finish();
    }
    @Click(R.id.congratul_close_bt)
    void congClose(){
        finish();
    }

    @Click(R.id.practice_share_bt)
    void shareBtn() {
        Plan plan = PlanService.getInstance().getCurrentPlan();
        // The plain daily count is the default; the check below replaces it for the listed word
        // levels.
        int dayCount = PlanService.getInstance().getDailyCount();
        
        // 词网的做题目数
        if(plan.getWordLevel() == WordLevel.四级词网 || plan.getWordLevel() == WordLevel.六级词网 || plan.getWordLevel() == WordLevel.六级词网2017 || plan.getWordLevel() == WordLevel.四级词网2017 
                || plan.getWordLevel() == WordLevel.四级巧记 || plan.getWordLevel() == WordLevel.六级巧记) {
            // For these six levels the shared number is the word-net plan's per-day word count
            // instead.
            dayCount = PlanService.getInstance().getWordNetDailyWord(plan);
        }
        boolean isWeekFinished = getIntent().getExtras().getBoolean("week");
        if (isWeekFinished) {
            showShareDialog("本周背单词的计划已被我轻松搞定，古人云学而时习之，不亦说乎？快来#星火词汇#背单词吧！");
        } else {
            showShareDialog("今天我在#星火词汇#学习了" + dayCount + "个单词。每天坚持背单词会有意想不到的收获。你也下载#星火词汇#背单词吧！");
        }
    }

    @Override
    protected SocializeListeners.SnsPostListener getSocializeListeners() {
        return new SocializeListeners.SnsPostListener() {
            public void onStart() {
            }

            ;

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                GradesWeeklyActivity.this.shareDialog.dismiss();
                // Only the day case earns points; a week share just closes the dialog.
                boolean isWeekFinished = getIntent().getExtras().getBoolean("week");
                if (!isWeekFinished && NetWorkUtils.isConnectWithTip(GradesWeeklyActivity.this, "亲，您未联网哦")) {
                    ScoreEvent scoreEvent = new ScoreEvent(ScoreEvent.ScoreEventName.sharePlan, GradesWeeklyActivity.this, new ScoreEventHttpHandler(GradesWeeklyActivity.this) {
                        @Override
                        public void afterEvent(PointHistory pointHistory) {
                            PromptUtils.show(GradesWeeklyActivity.this, pointHistory.getMessage());
                        }
                    });
                    // The handler's afterEvent receives the server's PointHistory and shows its
                    // message.
                    ScoreEventManager.fireScoreEvent(scoreEvent);
                }
            }
        };
    }
}
