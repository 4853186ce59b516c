/*
 * Shows one child view per plan from a ChangePlanItemAdapter and reports taps to a
 * SelectedPlanListener. setAdapter builds every row up front without recycling. A row's click lets
 * the adapter redraw backgrounds for that plan, then notifies the listener.
 */
package com.spark.word.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.spark.word.dao.ChangePlanItemAdapter;
import com.spark.word.event.SelectedPlanListener;
import com.spark.word.model.Plan;

public class ChangePlanItemView extends LinearLayout {

    private SelectedPlanListener selectedPlanListener;
    private ChangePlanItemAdapter adapter;
    private Context context;

    public ChangePlanItemView(Context context) {
        super(context);
        this.context = context;
    }

    public ChangePlanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private ChangePlanItemAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ChangePlanItemAdapter adapter) {
        this.adapter = adapter;
        // Rows are added after any existing children, so calling setAdapter again adds a second
        // set instead of replacing the first.
        for (int i = 0, l = adapter.getCount(); i < l; i++) {
            View view = adapter.getView(i, null, null);
            final Plan plan = adapter.getItem(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null plan skips the background refresh but is still passed to the
                    // listener.
                    if (null != plan)
                        getAdapter().resetBackgroundImg(plan);
                    notifyPlanSelectedPlanListener(plan);
                }
            });
            this.addView(view);
        }
    }

    public void notifyPlanSelectedPlanListener(Plan plan) {
        // setSelectedPlanListener must be called before any row is tapped, since this field is
        // used without a null check.
        selectedPlanListener.selectPlan(plan);
    }

    public void setSelectedPlanListener(SelectedPlanListener selectedPlanListener) {
        this.selectedPlanListener = selectedPlanListener;
    }
}
