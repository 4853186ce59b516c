/*
 * Supplies a wheel's rows as the consecutive integers from minValue to maxValue, each followed by
 * the label, in single-line centred text views that it builds or reuses. Registered observers are
 * told of a change only when the label is set; the range itself is fixed at construction.
 */
package com.spark.word.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 数字滚轮适配器: the numbers min..max, each followed by the label (e.g. "2025年").
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private static final int TEXT_COLOR = 0xFF585858;
	private static final int TEXT_SIZE = 18;

	private Context context;
	private int minValue;
	private int maxValue;
	private String label = "";
	/**
	 * Observers that setLabel notifies one by one, in the order they were registered.
	 */
	private List<DataSetObserver> observers = new LinkedList<DataSetObserver>();

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setLabel(String label) {
		this.label = label;
		for (DataSetObserver observer : observers) {
			observer.onChanged();
		}
	}

	@Override
	public int getItemsCount() {
		// Both ends are included: 2020 to 2030 gives 11 rows.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Indexes outside the range yield null rather than a row.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView textView = getTextView(cachedView);
		// Index 5 with minValue 2020 and label 年 reads 2025年.
		textView.setText((minValue + index) + label);
		return textView;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView textView = getTextView(cachedView);
		textView.setText("");
		return textView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/**
	 * Reuses the cached view only when it is already a TextView; otherwise it styles a new one
	 * with 18sp grey text and an 8dp padding converted to pixels for the screen's density.
	 */
	private TextView getTextView(View cachedView) {
		if (cachedView instanceof TextView) {
			return (TextView) cachedView;
		}
		TextView textView = new TextView(context);
		textView.setTextColor(TEXT_COLOR);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		textView.setGravity(Gravity.CENTER);
		textView.setLines(1);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}
}
