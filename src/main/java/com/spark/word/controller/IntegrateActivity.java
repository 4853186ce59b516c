/*
 * Fills the header from the points, level index and group name stored by UserInfoManager. It lists
 * five fixed ways of earning points through a CommonAdapter. Tapping sign-in fires a
 * SignInEveryDay score event, and the handler's afterEvent redraws the header from the stored
 * values, so the header changes only after the server answers.
 */
package com.spark.word.controller;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.dao.CommonAdapter;
import com.spark.word.event.ScoreEvent;
import com.spark.word.event.ScoreEventHttpHandler;
import com.spark.word.event.ScoreEventManager;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.FunctionDetails;
import com.spark.word.model.PointHistory;
import com.spark.word.utils.PromptUtils;
import com.spark.word.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的积分: the user's points, level and group, the ways to earn points, and the daily sign-in.
 */
@EActivity(R.layout.activity_integrate)
public class IntegrateActivity extends BaseActivity {
    @ViewById(R.id.integrate_point)
    TextView pointView;
    @ViewById(R.id.integrate_level)
    TextView levelView;
    @ViewById(R.id.integrate_group)
    TextView groupView;
    @ViewById(R.id.integrate_function_list)
    ListView functionListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("我的积分");
    }

    @AfterViews
    void init() {
        // At start the header is filled from stored values, without any server request.
        showPointAndLevel();
        List<FunctionDetails> functions = new ArrayList<>();
        // These point labels are only displayed; the message shown after sign-in comes from the
        // server's reply, not from this list.
        functions.add(newFunction(R.drawable.icon_complete, "每日打卡", "+2积分"));
        functions.add(newFunction(R.drawable.weekly_plan_finished, "完成当天计划", "+5积分"));
        functions.add(newFunction(R.drawable.pk_share_click, "分享学习计划", "+5积分"));
        functions.add(newFunction(R.drawable.pk_start_click, "完成排位赛", "+2积分"));
        functions.add(newFunction(R.drawable.pk_win, "赢得排位赛", "+5积分"));
        // Rows reuse convertView, so all three fields are set on every call; this overwrites the
        // values left by the previous item.
        functionListView.setAdapter(new CommonAdapter<FunctionDetails>(this, functions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Inflating with the parent and false takes the row's layout params from the
                    // list without attaching the row, because the list attaches it itself.
                    convertView = getLayoutInflater().inflate(R.layout.integrate_function_item, parent, false);
                }
                FunctionDetails function = getItem(position);
                ((ImageView) convertView.findViewById(R.id.function_icon)).setImageDrawable(function.getFunctionIcon());
                ((TextView) convertView.findViewById(R.id.function_name)).setText(function.getFunctionName());
                ((TextView) convertView.findViewById(R.id.function_jifen)).setText(function.getFunctionJiFen());
                return convertView;
            }
        });
    }

    private FunctionDetails newFunction(int iconId, String name, String jiFen) {
        return new FunctionDetails(ResourceUtils.getResourcesDrawable(this, iconId), name, jiFen);
    }

    private void showPointAndLevel() {
        pointView.setText(String.valueOf(UserInfoManager.getPoint(this)));
        // The level shows as LV. followed by the stored index, so index 3 shows LV.3.
        levelView.setText("LV." + UserInfoManager.getGroupLevelIndex(this));
        groupView.setText(UserInfoManager.getGroupName(this));
    }

    /**
     * The server grants the sign-in points once a day; the handler stores the new points and level.
     */
    @Click(R.id.integrate_sign_in)
    void signIn() {
        // This activity is the context for the event. showPointAndLevel runs again inside
        // afterEvent, so the header picks up the values stored from the reply.
        ScoreEventManager.fireScoreEvent(new ScoreEvent(ScoreEvent.ScoreEventName.SignInEveryDay, this,
                new ScoreEventHttpHandler(this) {
                    @Override
                    public void afterEvent(PointHistory pointHistory) {
                        showPointAndLevel();
                        PromptUtils.show(IntegrateActivity.this, pointHistory.getMessage());
                    }
                }));
    }
}
