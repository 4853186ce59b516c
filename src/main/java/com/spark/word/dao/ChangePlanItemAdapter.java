/*
 * Lists the user's plans as selectable rows, followed by one extra add-plan row, and tracks which
 * plan is selected. Each plan row shows a shortened name and a background drawable picked from the
 * plan's word level and whether it is the selected plan. Rows of plans that PlanDao reports done
 * show a complete mark and are disabled. The background views are kept so resetBackgroundImg can
 * repaint them in place when the selection changes, without rebuilding rows.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.model.Plan;
import com.spark.word.model.WordLevel;

import java.util.ArrayList;
import java.util.List;

public class ChangePlanItemAdapter extends BaseAdapter {
    private Context activity;
    private List<Plan> planList;
    /**
     * Plan that getBackgroundResource compares against; only the row whose plan id equals its id
     * gets a ...blue drawable.
     */
    private Plan selectedPlan;
    /**
     * Background views in the order their rows were first inflated; resetBackgroundImg reads entry
     * i for plan i. The initial capacity is only a size hint.
     */
    private List<RelativeLayout> backgroundLayout;
    private PlanDao mPlanDao;

    public ChangePlanItemAdapter(Context activity, List<Plan> planList, Plan selectedPlan, PlanDao planDao) {
        this.activity = activity;
        this.planList = planList;
        this.selectedPlan = selectedPlan;
        backgroundLayout = new ArrayList<>(planList.size());
        this.mPlanDao = planDao;
    }

    // One extra item at the end for the "add plan" entry
    @Override
    public int getCount() {
        return planList.size() + 1;
    }

    @Override
    public Plan getItem(int position) {
        // The position after the last plan is the add-plan row, which has no Plan, so null is
        // returned.
        if (position == planList.size()) {
            return null;
        }
        return planList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The add-plan row is inflated fresh on every call and never reuses convertView, whatever
        // it holds.
        if (position == planList.size()) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.add_plan_item, null);
            return convertView;
        }

        Plan plan = planList.get(position);
        // All content is set only when the row is inflated; a passed-in convertView is returned as
        // it is.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.change_plan_item, null);

            TextView textView = (TextView) convertView.findViewById(R.id.plan_title);
            textView.setText(subPlanName(plan.getName()));

            RelativeLayout background = (RelativeLayout) convertView.findViewById(R.id.plan_img_background);
            background.setBackgroundResource(getBackgroundResource(plan.getWordLevel(), plan.getPlanId()));
            backgroundLayout.add(background);

            // Done status is read from the database through PlanDao once, at inflation time.
            if (mPlanDao.isPlanDone(plan)) {
                ImageView complete = (ImageView) convertView.findViewById(R.id.plan_complete);
                complete.setVisibility(View.VISIBLE);
                convertView.setEnabled(false);
                convertView.setClickable(false);
            }
        }
        return convertView;
    }

    /**
     * Names longer than nine characters become their first ten characters plus "...": a
     * 12-character name keeps 10 and gains the dots, while a 9-character name is returned whole.
     */
    private String subPlanName(String planName) {
        if (planName.length() > 9) {
            return planName.substring(0, 10) + "...";
        } else {
            return planName;
        }
    }

    /**
     * Stores the new selection, then re-picks the background of each plan's recorded view. It
     * needs a recorded background for every plan index, else backgroundLayout.get(i) throws
     * IndexOutOfBoundsException.
     */
    public void resetBackgroundImg(Plan selectedPlan) {
        this.selectedPlan = selectedPlan;
        for (int i = 0; i < planList.size(); i++) {
            Plan plan = planList.get(i);
            RelativeLayout background = backgroundLayout.get(i);
            background.setBackgroundResource(getBackgroundResource(plan.getWordLevel(), plan.getPlanId()));
        }
    }

    /**
     * The selected plan gets the ...blue drawable for its level. Other plans, and a selected plan
     * whose level the first switch does not list, fall to the ...dark choice, with cet4dark as the
     * default. For example, a selected 六级图解 plan gets cet6blue, and the same plan unselected gets
     * cet6dark.
     */
    private int getBackgroundResource(WordLevel wordLevel, Long planId) {
        if (planId.equals(selectedPlan.getPlanId())) {
            switch (wordLevel) {
                case 高中:
                    return R.drawable.seniorblue;
                case 大学六级:
                case 六级乱序:
                case 六级词网:
                case 六级词网2017:
                case 六级图解:
                case 六级巧记:
                case 六级便携版:
                    return R.drawable.cet6blue;
                case 大学四级:
                case 四级乱序:
                case 四级词网:
                case 四级词网2017:
                case 四级图解:
                case 四级巧记:
                case 四级便携版:
                    return R.drawable.cet4blue;
                case 初中:
                    return R.drawable.juniorblue;
                case 考研:
                case 考研词网:
                    return R.drawable.graduateblue;
                case 专四词网:
                    return R.drawable.tem4blue;
            }
        }
        switch (wordLevel) {
            case 高中:
                return R.drawable.seniordark;
            case 考研:
            case 考研词网:
                return R.drawable.graduatedark;
            case 大学六级:
            case 六级乱序:
            case 六级词网:
            case 六级词网2017:
            case 六级图解:
            case 六级巧记:
            case 六级便携版:
                return R.drawable.cet6dark;
            case 大学四级:
            case 四级乱序:
            case 四级词网:
            case 四级词网2017:
            case 四级图解:
            case 四级巧记:
            case 四级便携版:
                return R.drawable.cet4dark;
            case 初中:
                return R.drawable.juniordark;
            case 专四词网:
                return R.drawable.tem4dark;
            default:
                return R.drawable.cet4dark;
        }

    }
}
