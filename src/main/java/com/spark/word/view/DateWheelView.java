/*
 * Builds a year, month and day picker from three wheels in one inflated layout and reports the
 * chosen date to registered listeners. Each wheel's item index is its value minus its minimum, so
 * index 0 means yearMin, January or day 1. The day wheel's length follows the month: it is first
 * sized from the default date and rebuilt whenever scrolling ends. Scroll listeners are attached
 * only when the first DateChangedListener is added, so a picker with none reports nothing.
 */
package com.spark.word.view;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.spark.word.R;
import com.spark.word.utils.DateUtils;
import com.spark.word.utils.DensityUtils;
import com.spark.word.wheelview.OnWheelScrollListener;
import com.spark.word.wheelview.WheelView;
import com.spark.word.wheelview.adapter.NumericWheelAdapter;

import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 日期选择器视图
 */
public class DateWheelView {

    private Activity activity;

    private View inflatedDateWheel;

    private WheelView yearWheelView;

    private WheelView monthWheelView;

    private WheelView dayWheelView;

    private int yearMin;

    private int yearMax;

    private List<DateChangedListener> dateChangedListenerList;

    private DateTime defaultDate;

    /**
     * Note that yearMax is passed before yearMin.
     */
    public DateWheelView(Activity activity, DateTime defaultDate, int yearMax, int yearMin) {
        this.activity = activity;
        this.yearMax = yearMax;
        this.yearMin = yearMin;
        this.defaultDate = defaultDate;
        initInflatedDateWheel();
        initWheelViews();
    }

    public DateWheelView(Activity activity, DateTime defaultDate) {
        this.activity = activity;
        // Without explicit bounds, the year wheel spans seven years centred on the current one.
        yearMin = DateUtils.getCurrentYear() - 3;
        yearMax = DateUtils.getCurrentYear() + 3;
        this.defaultDate = defaultDate;
        initInflatedDateWheel();
        initWheelViews();
    }

    private void initInflatedDateWheel() {
        this.inflatedDateWheel = activity.getLayoutInflater().inflate(R.layout.wheel_date_picker, null);
        // The picker has a fixed height of 162 dp, converted to pixels for the screen density.
        this.inflatedDateWheel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(activity,162)));
    }

    /**
     * 初始化3个WheelView
     */
    private void initWheelViews() {
        // The month and day wheels are made cyclic; the year wheel is not.
        this.yearWheelView = getWheelView(inflatedDateWheel, R.id.year, false);
        this.monthWheelView = getWheelView(inflatedDateWheel, R.id.month, true);
        this.dayWheelView = getWheelView(inflatedDateWheel, R.id.day, true);
        yearWheelView.setViewAdapter(getNumericWheelAdapter("年", yearMin, yearMax));
        monthWheelView.setViewAdapter(getNumericWheelAdapter("月", 1, 12));
        // The day adapter is set before setDate so the day index lands in a wheel of the right
        // length, for example 29 items for February in a leap year.
        int maxDay = DateUtils.daysOfMonth(this.defaultDate);
        setDayWheelViewAdapter(maxDay);
        setDate(this.defaultDate);
    }

    public void setDate(DateTime dateTime) {
        // The year must lie between yearMin and yearMax: the index is the year minus yearMin, and
        // nothing here checks it.
        yearWheelView.setCurrentItem(dateTime.getYear() - yearMin);
        monthWheelView.setCurrentItem(dateTime.getMonthOfYear() - 1);
        dayWheelView.setCurrentItem(dateTime.getDayOfMonth() - 1);
    }

    private void setDayWheelViewAdapter(int maxDay) {
        dayWheelView.setViewAdapter(getNumericWheelAdapter("日", 1, maxDay));
    }

    public View getView() {
        return inflatedDateWheel;
    }

    private void addScrollListener() {
        OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int year = yearMin + yearWheelView.getCurrentItem();
                int month = monthWheelView.getCurrentItem() + 1;
                // At each scroll end the day wheel is rebuilt for the selected month and the day
                // is then clamped to it. For example, day 31 with April selected becomes 30, and
                // the wheel moves to index 29.
                setDayWheelViewAdapter(DateUtils.daysOfMonth(year, month));
                int day = getDayByYearAndMonth(year, month);
                DateTime currentDate = new DateTime(year, month, day, 0, 0).withTimeAtStartOfDay();
                DateTime now = new DateTime().withTimeAtStartOfDay();
                // A date before today is replaced with the start of today, so listeners never
                // receive a past date, even though the wheels keep showing it.
                if (currentDate.compareTo(now) < 0)
                    currentDate = now;
                notifyDateChangedListener(currentDate);
            }
        };

        dayWheelView.addScrollingListener(onWheelScrollListener);
        monthWheelView.addScrollingListener(onWheelScrollListener);
        yearWheelView.addScrollingListener(onWheelScrollListener);
    }

    private int getDayByYearAndMonth(int year, int month) {
        int maxDay = DateUtils.daysOfMonth(year, month);
        int day;
        // Besides returning the day, this moves the day wheel so it matches the clamped value.
        if (dayWheelView.getCurrentItem() + 1 > maxDay) {
            dayWheelView.setCurrentItem(maxDay - 1);
            day = maxDay;
        } else {
            day = dayWheelView.getCurrentItem() + 1;
        }
        return day;
    }

    public void addDateChangedListener(DateChangedListener dateChangedListener) {
        if (dateChangedListenerList == null) {
            dateChangedListenerList = new LinkedList<>();
            // The one scroll listener is attached to the three wheels only on the first add; later
            // adds just extend the list. Because of this, notifyDateChangedListener can rely on
            // the list being non-null whenever a scroll event arrives.
            addScrollListener();
        }
        dateChangedListenerList.add(dateChangedListener);
    }

    private void notifyDateChangedListener(DateTime currentDate) {
        for (DateChangedListener dateChangedListener : dateChangedListenerList) {
            dateChangedListener.dateChanged(currentDate);
        }
    }

    private WheelView getWheelView(View dateWheel, int viewId, boolean cyclic) {
        WheelView wv = (WheelView) dateWheel.findViewById(viewId);
        wv.setCyclic(cyclic);
        return wv;
    }

    private NumericWheelAdapter getNumericWheelAdapter(String label, int min, int max) {
        NumericWheelAdapter nwa = new NumericWheelAdapter(activity, min, max);
        nwa.setLabel(label);
        return nwa;
    }

    public interface DateChangedListener {
        void dateChanged(DateTime dateTime);
    }

}
