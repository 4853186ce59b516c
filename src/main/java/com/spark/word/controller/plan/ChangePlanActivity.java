/*
 * Lets the user re-date or delete stored study plans. init loads every plan, picks the one whose
 * id matches the saved current plan id, and places a DateWheelView in the frame. For plans that
 * isChangeMakePlan locks, a touch-swallowing overlay is laid over the wheel. Turning the wheel
 * rewrites the selected plan's total days, daily count and end date in memory, and the confirm
 * button passes that plan to PlanManager.resetPlan. The menu button deletes the plan on the server
 * before removing it locally, and choosing another plan re-points selectedPlan and mStartDate
 * while keeping the same wheel and listener.
 */
package com.spark.word.controller.plan;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.application.SparkApplication;
import com.spark.word.controller.BaseActivity;
import com.spark.word.dao.ChangePlanItemAdapter;
import com.spark.word.dao.PlanDao;
import com.spark.word.event.PlanManager;
import com.spark.word.event.SelectedPlanListener;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.log.Logger;
import com.spark.word.model.Plan;
import com.spark.word.model.WordLevel;
import com.spark.word.service.BaseService;
import com.spark.word.utils.ActivityUtils;
import com.spark.word.utils.DateUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.view.ChangePlanItemView;
import com.spark.word.view.ConfirmAlertDialogView;
import com.spark.word.view.DateWheelView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * 编辑计划
 * 
 */
@EActivity(R.layout.activity_change_plan)
public class ChangePlanActivity extends BaseActivity {
  private static final Logger LOGGER = Logger.getLogger(ChangePlanActivity.class);

  @ViewById(R.id.custom_datetime)
  FrameLayout customDateTimeLayout;
  @ViewById(R.id.change_plan_enddate)
  TextView endDateView;
  @ViewById(R.id.change_plan_dailycount)
  TextView dailyCountView;

  @ViewById(R.id.total_days)
  TextView totalReciteDaysView;
  @ViewById(R.id.group_text)
  TextView groupText;

  @ViewById(R.id.change_plan_item_list)
  ChangePlanItemView planItemView;
  /**
   * Editing state for the shown plan. mStartDate must follow selectedPlan because the wheel
   * listener counts from it, and mTotalDays and mTotalReciteDays hold the last computed span and
   * study days.
   */
  List<Plan> planList;
  Plan selectedPlan;
  DateWheelView dateWheelView;
  int mTotalDays;
  DateTime mStartDate;
  int mTotalReciteDays;
  DateTime mDefaultReciteDate;
  LinearLayout ll_lock;

  @Override
  protected void onResume() {
    super.onResume();
    // 从服务器同步用户的计划
    PlanManager.syncPlan(this);
  }

  @AfterViews
  void init() {
    initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
    setRightMenuIcon(R.drawable.icon_delete);
    // The overlay for a locked plan's wheel. Its touch listener returns true, consuming every
    // touch so the wheel beneath cannot be turned.
    ll_lock = new LinearLayout(this);
    ll_lock.setOrientation(LinearLayout.VERTICAL);
    ll_lock.setBackgroundColor(Color.parseColor("#99000000"));
    ll_lock.setGravity(Gravity.CENTER);
    ImageView image = new ImageView(this);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    params.bottomMargin = 40;
    image.setLayoutParams(params);
    image.setImageResource(R.drawable.plan_lock);
    TextView textView = new TextView(this);
    textView.setText("该计划无法修改日期，请按照计划进度进行学习");
    textView.setGravity(Gravity.CENTER);
    textView.setTextColor(Color.parseColor("#ffffff"));
    ll_lock.addView(image);
    ll_lock.addView(textView);
    ll_lock.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    // 初始化变量
    planList = BaseService.planDao().getAllPlan();
    // With no plans there is nothing to edit, so the user is sent to create one and the rest of
    // init, including the wheel and list setup, is skipped.
    if (planList == null || planList.size() == 0) {
      PromptUtils.show(this, "您没有创建学习计划,请先创建学习计划");
      jumpToCreatePlan();
      return;
    }
    Long currentPlanId = PreferenceUtils.getPlanId(getBaseContext());
    for (Plan plan : planList) {
      LOGGER.method("init").debug("plan id " + plan.getPlanId());
      if (currentPlanId != null && currentPlanId.equals(plan.getPlanId())) {
        selectedPlan = plan;
        break;
      }
    }
    // With no current plan saved, or one no longer listed, the first plan is shown, as after a
    // delete.
    if (selectedPlan == null) {
      selectedPlan = planList.get(0);
    }
    mTotalDays = selectedPlan.getTotalDays();
    mTotalReciteDays = getReciteDaysByTotalDays(mTotalDays);
    mStartDate = DateUtils.dateTimeFromString(selectedPlan.getStartDate());
    mDefaultReciteDate = DateUtils.dateTimeFromString(selectedPlan.getEndDate());
    // A locked plan's wheel starts at today plus its total days minus one rather than at its
    // stored end date. The overlay is added after the wheel so the FrameLayout draws it on top.
    if (isChangeMakePlan(selectedPlan)) {
      dateWheelView = new DateWheelView(this,
          DateTime.now().plusDays(selectedPlan.getTotalDays() - 1));
      customDateTimeLayout.addView(dateWheelView.getView());
      customDateTimeLayout.addView(ll_lock);
    } else {
      dateWheelView = new DateWheelView(this, mDefaultReciteDate);
      customDateTimeLayout.addView(dateWheelView.getView());
    }
    // Added for every plan, so a plan chosen later in the list follows the wheel as well; the
    // overlay keeps the wheel of a locked plan still.
      dateWheelView.addDateChangedListener(new DateWheelView.DateChangedListener() {

        @Override
        public void dateChanged(DateTime pChangedDate) {
          // Counts days inclusively from the plan's start, then pads a trailing partial week of 1
          // or 2 days up to 3, because getReciteDaysByTotalDays subtracts 2 rest days from any
          // remainder. A date 8 days after the start gives 9 days, padded to 10, which yields 5 +
          // 3 - 2 = 6 study days.
          mTotalDays = Days.daysBetween(DateUtils.dateTimeFromString(selectedPlan.getStartDate()),
              pChangedDate).toPeriod().getDays() + 1;
          // 余下1或2天时补足到3天
          if (mTotalDays % 7 == 1 || mTotalDays % 7 == 2) {
            mTotalDays = mTotalDays + (3 - mTotalDays % 7);
          }
          mTotalReciteDays = getReciteDaysByTotalDays(mTotalDays);
          // getDailyCount may clamp the count and rewrite mTotalDays through
          // resetPlanWithDailyCount, so the end date must be derived after this call.
          int dailyCount = getDailyCount(mTotalReciteDays);
          DateTime estimatedDateTime = mStartDate.plusDays(mTotalDays - 1);
          // The wheel is moved back to the padded or clamped end date so it matches what is
          // written onto the plan.
          dateWheelView.setDate(estimatedDateTime);
          // These writes change only the in-memory plan; savePlan is what passes it on to
          // PlanManager.resetPlan.
          selectedPlan.setStartDate(DateUtils.formatDate(mStartDate));
          selectedPlan.setTotalDays(mTotalDays);
          selectedPlan.setDailyCount(dailyCount);
          selectedPlan.setEndDate(DateUtils.formatDate(estimatedDateTime));
          refreshTextView();
        }
      });

    planItemView
        .setAdapter(new ChangePlanItemAdapter(this, planList, selectedPlan, getPlanDao()));
    planItemView.setSelectedPlanListener(new SelectedPlanListener() {

      @Override
      public void selectPlan(Plan pSelectedPlan) {
        // The frame is emptied and refilled with the same wheel instance, so the date listener
        // registered in init keeps working for whichever plan is chosen.
        customDateTimeLayout.removeAllViews();
        if (pSelectedPlan == null) {
          // 选择了添加计划按钮
          jumpToCreatePlan();
        } else {
          // 判断计划类型
          if (isChangeMakePlan(pSelectedPlan)) {
            customDateTimeLayout.addView(dateWheelView.getView());
            customDateTimeLayout.addView(ll_lock);
          } else {
            customDateTimeLayout.addView(dateWheelView.getView());
          }
          // selectedPlan and mStartDate are switched first, so the texts and the wheel's stored
          // end date both come from the newly chosen plan.
          setSelectedPlan(pSelectedPlan);
          mTotalReciteDays = getReciteDaysByTotalDays(selectedPlan.getTotalDays());
          refreshTextView();
          dateWheelView.setDate(DateUtils.dateTimeFromString(selectedPlan.getEndDate()));
        }

      }
    });
    refreshTextView();
  }

  /**
   * Keeps mStartDate in step with selectedPlan. The wheel listener adds days to mStartDate, so a
   * stale start would give a wrong end date.
   */
  private void setSelectedPlan(Plan pSelectedPlan) {
    selectedPlan = pSelectedPlan;
    mStartDate = DateUtils.dateTimeFromString(selectedPlan.getStartDate());
  }

  /**
   * For the net and portable levels, the shown end date is today plus total days minus one and the
   * group hint is visible. Every other level shows its stored end date with the hint hidden.
   */
  private void refreshTextView() {

    if (selectedPlan.getWordLevel() == WordLevel.六级词网
        || selectedPlan.getWordLevel() == WordLevel.四级词网
        || selectedPlan.getWordLevel() == WordLevel.六级词网2017
        || selectedPlan.getWordLevel() == WordLevel.四级词网2017
        || selectedPlan.getWordLevel() == WordLevel.四级便携版
        || selectedPlan.getWordLevel() == WordLevel.六级便携版) {
      endDateView.setText(DateTime.now().plusDays(selectedPlan.getTotalDays() - 1).toString("yyyy-MM-dd"));
      groupText.setVisibility(View.VISIBLE);
    } else {
      endDateView.setText(selectedPlan.getEndDate());
      groupText.setVisibility(View.GONE);
    }
    dailyCountView.setText(String.valueOf(selectedPlan.getDailyCount()));
    totalReciteDaysView.setText(String.valueOf(selectedPlan.getTotalDays()));
  }

  /**
   * Opens the level chooser and finishes this activity, so the user lands on plan creation instead
   * of returning here.
   */
  private void jumpToCreatePlan() {
    Intent intent = new Intent(getBaseContext(), ChooseLevelActivity_.class);
    startActivityForResult(intent, ActivityUtils.REQUEST_CHOOSE_LEVEL);
    finish();
  }

  /**
   * 根据总天数来获取这个时间段内的最大背词的天数
   */
  private int getReciteDaysByTotalDays(int pTotalDays) {
    // Counts 5 study days per full 7-day week and a partial week as its length minus 2. So 14 days
    // give 10, 10 days give 5 + 3 - 2 = 6, and 9 days give only 5, which is why dateChanged pads
    // remainders of 1 or 2.
    return pTotalDays % 7 == 0 ? 5 * (pTotalDays / 7) : 5 * (pTotalDays / 7) + pTotalDays % 7 - 2;
  }

  private int getTotalDaysByReciteDays(int pReciteDays) {
    // Inverse of getReciteDaysByTotalDays: every 5 study days add 2 rest days, and a partial week
    // adds 2 more. So 10 study days give 14 days, and 6 give 6 + 2 + 2 = 10.
    return pReciteDays % 5 == 0 ? pReciteDays + 2 * (pReciteDays / 5) : pReciteDays
        + 2 * (pReciteDays / 5) + 2;
  }

  private int getTotalWords() {
    return selectedPlan.getTotalWords();
  }

  private int getDailyCount(int pReciteDays) {
    // Integer division rounds down, so 1000 words over 6 study days give 166. A count outside the
    // PlanFactory bounds is clamped, and the plan span is recomputed from the clamped value.
    int dailyCount = this.getTotalWords() / pReciteDays;
    if (dailyCount > PlanFactory.MAX_DAILY_COUNT) {
      dailyCount = PlanFactory.MAX_DAILY_COUNT;// 一天最多背300个单词
      resetPlanWithDailyCount(dailyCount);
    } else if (dailyCount < PlanFactory.MIN_DAILY_COUNT) {
      dailyCount = PlanFactory.MIN_DAILY_COUNT;// 一天最少背20个单词
      resetPlanWithDailyCount(dailyCount);
    }
    return dailyCount;
  }

  private void resetPlanWithDailyCount(int pDailyCount) {
    // Uses ceiling division so the last day takes the leftover words. For example, 1000 words at
    // 300 a day give 3 remainder 100, hence 4 study days and 4 + 0 + 2 = 6 total days.
    mTotalReciteDays = selectedPlan.getTotalWords() % pDailyCount == 0 ? selectedPlan
        .getTotalWords() / pDailyCount : (selectedPlan.getTotalWords() / pDailyCount) + 1;
    mTotalDays = getTotalDaysByReciteDays(mTotalReciteDays);
  }

  @Override
  public PlanDao getPlanDao() {
    return SparkApplication.getInstance().getPlanDao(this);
  }

  public void onBackClicked(View v) {
    finish();
  }

  /**
   * The server delete runs first. Only on success is the plan dropped from planList and the local
   * store, and if it was the saved current plan, the first remaining plan becomes current. On
   * failure a message is shown and nothing local changes.
   */
  public void onMenuClicked(View v) {
    // 弹出一个对话框来确保用户删除计划
    ConfirmAlertDialogView alertDialog = new ConfirmAlertDialogView(this,
        R.string.change_plan_delete_confirm) {
      @Override
      public void confirmListener(View v) {
        // 删除计划
        HttpResponseHandler responseHandler = new HttpResponseHandler() {

          @Override
          public void success(Object response) {
            PromptUtils.show(ChangePlanActivity.this.getBaseContext(), "删除计划成功");
            planList.remove(selectedPlan);
            SparkApplication.getInstance().getPlanDao(ChangePlanActivity.this.getBaseContext())
                .deletePlan(selectedPlan.getPlanId());
            Long currentPlanId = PreferenceUtils.getPlanId(ChangePlanActivity.this.getBaseContext());// 获取当前选中的计划ID
            if (currentPlanId != null && currentPlanId.equals(selectedPlan.getPlanId())) {
              PreferenceUtils.deletePlan(ChangePlanActivity.this.getBaseContext());
              if (planList.size() > 0) {
                PreferenceUtils.savePlan(ChangePlanActivity.this.getBaseContext(), planList.get(0));
              }
            }
            // With no plans left the screen closes. Otherwise the first plan is selected, the list
            // is rebuilt with a fresh adapter, and the listener is notified so the wheel and texts
            // switch to that plan.
            if (planList.size() == 0) {
              ChangePlanActivity.this.finish();
            } else {
              selectedPlan = planList.get(0);
              // 刷新计划列表
              planItemView.removeAllViews();
              planItemView.setAdapter(new ChangePlanItemAdapter(ChangePlanActivity.this.getBaseContext(), planList,
                  selectedPlan, SparkApplication.getInstance().getPlanDao(ChangePlanActivity.this.getBaseContext())));
              planItemView.notifyPlanSelectedPlanListener(selectedPlan);
            }

          }

          @Override
          public void failure(Object error) {
            PromptUtils.show(ChangePlanActivity.this, "网络异常，请检查");

          }
        };
        PlanManager.deletePlan(ChangePlanActivity.this.getBaseContext(), responseHandler, selectedPlan);
      }
    };
    alertDialog.show();
  }

  @Click(R.id.change_plan_confirm)
  public void savePlan() {
    // Locked plans are refused before any dialog, in line with the overlay on their wheel.
    if (isChangeMakePlan(selectedPlan)) {
      PromptUtils.show(getBaseContext(), "该计划无法修改日期，请按照计划进度进行学习");
      return;
    }
    // 确认修改
    ConfirmAlertDialogView alertDialog = new ConfirmAlertDialogView(this,
        R.string.change_plan_confirm) {
      @Override
      public void confirmListener(View v) {
        // 重置计划
        PlanManager.resetPlan(ChangePlanActivity.this, selectedPlan);
        PromptUtils.show(ChangePlanActivity.this.getBaseContext(), "修改计划成功");
      }
    };
    alertDialog.show();
  }

  /**
   * 判断是否是 四六级词网 / 六级巧记 / 四级巧记 / 四六级便携版 / 考研词网 / 专四词网
   */
  private boolean isChangeMakePlan(Plan plan) {
    // Both the lock overlay and savePlan depend on this check, so a level listed here has its date
    // locked in both places.
    return plan.getWordLevel() == WordLevel.四级词网
        || plan.getWordLevel() == WordLevel.四级词网2017
        || plan.getWordLevel() == WordLevel.六级词网
        || plan.getWordLevel() == WordLevel.六级词网2017
        || plan.getWordLevel() == WordLevel.六级巧记
        || plan.getWordLevel() == WordLevel.六级便携版
        || plan.getWordLevel() == WordLevel.四级巧记
        || plan.getWordLevel() == WordLevel.四级便携版
        || plan.getWordLevel() == WordLevel.考研词网
        || plan.getWordLevel() == WordLevel.专四词网;
  }
}
