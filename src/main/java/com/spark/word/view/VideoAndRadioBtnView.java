/*
 * Inflates a block of three entries (radio, video and word net). On each refresh it decides from
 * the plan's word level and current part which entries show, and wires each entry to start its
 * screen with the plan as JSON under "currentPlan". A null plan, or the levels 初中, 高中 and 考研, hide
 * the whole block. getLayout refreshes and then returns the root view.
 */
package com.spark.word.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.spark.word.R;
import com.spark.word.controller.VideoWordActivity_;
import com.spark.word.controller.WordNetImageActivity_;
import com.spark.word.controller.radio.WordSoundActivity_;
import com.spark.word.model.Plan;
import com.spark.word.model.WordLevel;

/**
 * 听视频、电台、词网选项显示布局
 */
public class VideoAndRadioBtnView {

    private LinearLayout linearLayout;
    private LinearLayout wordTv;
    private LinearLayout wordNetLayout;
    private LinearLayout soundLayout;
    private Activity activity;

    /**
     * 初始化布局
     *
     * @param activity
     */
    public VideoAndRadioBtnView(Activity activity) {
        this.activity = activity;
        // Inflated without a parent; the caller adds the view returned by getLayout to its own
        // layout.
        linearLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.word_video_and_radio_btn_view, null);
        wordNetLayout = (LinearLayout) linearLayout.findViewById(R.id.word_net);
        wordTv = (LinearLayout) linearLayout.findViewById(R.id.word_tv);
        soundLayout = (LinearLayout) linearLayout.findViewById(R.id.word_radio_station);
    }


    /**
     * 根据信息显示布局
     *
     * @param mPlan
     */
    public void refresh(final Plan mPlan) {
        // A null plan hides the whole block and leaves in place any listeners set by an earlier
        // refresh.
        if (mPlan == null) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            // The listeners are set again on every refresh, so they capture the latest plan.
            soundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(activity, WordSoundActivity_.class);
                    // The plan is turned into JSON when the entry is tapped, not when refresh ran.
                    i.putExtra("currentPlan", JSON.toJSONString(mPlan));
                    activity.startActivity(i);
                }
            });
            wordTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, VideoWordActivity_.class);
                    intent.putExtra("currentPlan", JSON.toJSONString(mPlan));
                    activity.startActivity(intent);
                }
            });
            wordNetLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WordNetImageActivity_.class);
                    intent.putExtra("currentPlan", JSON.toJSONString(mPlan));
                    activity.startActivity(intent);
                }
            });
            WordLevel wordLevel = mPlan.getWordLevel();
            // Unboxes the part, so getCurrentPart must not return null.
            int part = mPlan.getCurrentPart();
            // These three levels never show the block at all; every other level shows the radio
            // and video entries first, and the checks below may hide them again. The word net
            // entry is hidden here and shown below only for word net levels.
            switch (mPlan.getWordLevel()) {
                case 初中:
                case 高中:
                case 考研:
                    linearLayout.setVisibility(View.GONE);
                    break;
                default:
                    soundLayout.setVisibility(View.VISIBLE);
                    wordTv.setVisibility(View.VISIBLE);
                    wordNetLayout.setVisibility(View.GONE);
                    break;
            }
            // Hides the whole block for this level in part 4; the child settings below still run,
            // but they stay hidden with it.
            if (wordLevel == WordLevel.考研词网 && part == 4) linearLayout.setVisibility(View.GONE);
            //词网及巧记词库 除第一环节显示词网以外，其他的关闭词网和视频入口
            if (wordLevel == WordLevel.四级词网 || wordLevel == WordLevel.六级词网
                    || wordLevel == WordLevel.考研词网 || wordLevel == WordLevel.专四词网
                    || wordLevel == WordLevel.四级词网2017 || wordLevel == WordLevel.六级词网2017
                    || wordLevel == WordLevel.六级巧记 || wordLevel == WordLevel.四级巧记) {
                // Part 0 shows the word net entry alongside radio and video; any other part leaves
                // only the radio entry, as for 四级词网 in part 2.
                if (mPlan.getCurrentPart().intValue() == 0) {
                    wordNetLayout.setVisibility(View.VISIBLE);
                } else {
                    wordNetLayout.setVisibility(View.GONE);
                    wordTv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Refreshes with the plan before returning the root, so the visibility matches that plan.
     */
    public LinearLayout getLayout(Plan plan){
        refresh(plan);
        return linearLayout;
    }
}
