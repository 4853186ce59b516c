/*
 * Callback interface that receives a single Plan through selectPlan.
 */
package com.spark.word.event;

import com.spark.word.model.Plan;

public interface SelectedPlanListener {

    void selectPlan(Plan plan);
}
