/*
 * Drives the settings list: each row pairs a name with a content string, and empty content makes
 * getView inflate a switch row while non-empty content inflates a row showing that text. The rows
 * start as five fixed titles, of which only the cache size and version rows get content. Turning
 * on the plan reminder inserts a reminder-time row at index 2 and turning it off removes it, so
 * later rows shift by one. Switch changes are written to preferences and start or stop
 * PollingService alarms, and row taps reach onItemClicked, which opens the time picker or the
 * cache-clearing dialog.
 */
package com.spark.word.dao;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.kyleduo.switchbutton.SwitchButton;
import com.spark.word.R;
import com.spark.word.application.SparkApplication;
import com.spark.word.service.ImageLoaderService;
import com.spark.word.service.PollingService;
import com.spark.word.utils.PollingUtil;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.utils.SparkFileUtils;
import com.spark.word.utils.StringUtils;
import com.spark.word.view.ConfirmAlertDialogView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class SettingAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	private LayoutInflater inflater;
	private List<SetAdapterBean> mlist;
	private Context mContext;
	/**
	 * True while the reminder-time row is in mlist; it keeps a repeated checked event from
	 * inserting that row twice.
	 */
	private boolean showItem;
	/**
	 * Time shown and saved by the picker dialog in HH:mm form.
	 */
	private String timer = "20:00";
	private ImageLoaderService mImageLoaderService;
	/**
	 * Indices matter: getSettingContent fills entries 3 and 4, and onItemClicked matches the title
	 * at index 3.
	 */
	private String[] settingTitles = new String[]{"每日提醒","计划提醒时间","答题音效","清理缓存","当前版本"};

	public SettingAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		mlist = new ArrayList<SetAdapterBean>();
		mImageLoaderService = SparkApplication.getInstance().getImageLoaderService();
		initData();
	}

	private void initData() {
		mlist.clear();
		for(int i = 0;i < settingTitles.length ; i ++){
			mlist.add(new SetAdapterBean(getSettingContent(i),settingTitles[i]));
		}
	}

	private String getSettingContent(int settingIndex) {
		String content = "";
		switch (settingIndex){
			case 3:
				long buffCacheMemory = 0L;
				// Cache size is the sum of the audio directory, the vocabulary directory and the
				// image loader's disk cache.
				buffCacheMemory = FileUtils.sizeOfDirectory(new File(SparkFileUtils.getAudioUrl(mContext))) + FileUtils.sizeOfDirectory(new File(SparkFileUtils.getVocabularyUrl(mContext))) + FileUtils.sizeOfDirectory(mImageLoaderService.getDiskCacheDirectory());
				DecimalFormat df= new DecimalFormat("0.00");
				// Bytes become megabytes with two decimals: 3,670,016 bytes / 1,048,576 = 3.50,
				// shown as "3.50m".
				content = df.format(buffCacheMemory/(1024.0 * 1024.0)) + "m";
				break;
			case 4:
				content = getVersionName();
				break;
		}
		return content;
	}

	public int getCount() {
		return mlist.size();
	}

	public SetAdapterBean getItem(int position) {
		return mlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call inflates a fresh row, so the layout always matches the row's content type even
	 * after the time row is inserted or removed.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		SetAdapterBean setAdapterBean = mlist.get(position);
		if (StringUtils.isEmpty(setAdapterBean.getSettingContent())) {
			view = inflater.inflate(R.layout.setting_tem_switch_button, null);
			holder = new ViewHolder();
			holder.settingName = (TextView) view
					.findViewById(R.id.setting_name);
			holder.switchButton = (SwitchButton) view
					.findViewById(R.id.setting_list_switch);
			// The position tag tells onCheckedChanged which setting this switch belongs to.
			holder.switchButton.setTag(position);

			holder.switchButton.setOnCheckedChangeListener(this);
			if (position ==0) { // 每日提醒
				holder.switchButton.setChecked(PreferenceUtils
						.getBOOLValue(inflater.getContext(), "dailyNoti"));

			} else if(position == 1){  //制定计划提醒
				holder.switchButton.setChecked(PreferenceUtils
						.getBOOLValue(inflater.getContext(), "planNoti"));
			}else { // 答题音效
				// Any switch row past index 1 is the answer-sound setting: index 3 while the time
				// row is present, index 2 otherwise.
				holder.switchButton.setChecked(PreferenceUtils
						.getBOOLValue(inflater.getContext(), "systemAudio"));
			}
		} else {
			view = inflater.inflate(R.layout.setting_item_textview, null);
			holder = new ViewHolder();
			holder.settingValue = (TextView) view.findViewById(R.id.setting_value);
			holder.settingName = (TextView) view.findViewById(R.id.setting_name);
			holder.settingValue.setText(getItem(position).getSettingContent());
		}
		holder.settingName.setText(setAdapterBean.getSettingName());
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// Reads back the position stored on the switch in getView.
		int position = Integer.parseInt(view.getTag().toString());
		if (position == 0) { // 每日提醒 
			PreferenceUtils.modifyBooleanValueInPreferences(
					inflater.getContext(), "dailyNoti", view.isChecked());
			if (view.isChecked()) {
				// The daily reminder is scheduled on a one-day interval; unchecking cancels that
				// same alarm.
				PollingUtil.startPollingService(mContext, PollingUtil.NOTIFICATION_DAY, AlarmManager.INTERVAL_DAY, PollingService.class, "com.spark.word.service.PollingService");
			} else {
				PollingUtil.stopPollingService(mContext,
						PollingUtil.NOTIFICATION_DAY, PollingService.class,
						"com.spark.word.service.PollingService");
			}
		} else if(position == 1){ // 计划提醒
			if (view.isChecked()) {
				// Inserts only when the row is absent, so the list grows by exactly one row.
				if (!showItem) {
					// The new row shows the stored time, defaulting to 20:00; its content is
					// non-empty, so getView renders it as text.
					this.mlist.add(2, new SetAdapterBean(PreferenceUtils.getStringValue(mContext,"planNotiTime", "20:00"),"提醒时间"));
					showItem = true;
					PreferenceUtils.modifyBooleanValueInPreferences(inflater.getContext(), "planNoti", true);
					PollingUtil.startPollingService(mContext, PollingUtil.NOTIFICATION_PLAN, AlarmManager.INTERVAL_DAY, PollingService.class, "com.spark.word.service.PollingService");
				}
			} else {
				PollingUtil.stopPollingService(mContext, PollingUtil.NOTIFICATION_PLAN, PollingService.class, "com.spark.word.service.PollingService");
				PreferenceUtils.modifyBooleanValueInPreferences(inflater.getContext(), "planNoti", false);
				// Removes the reminder-time row at index 2, bringing back the five-row layout.
				this.mlist.remove(2);
				showItem = false;
			}
			// Redraws the list so rows below index 2 appear at their shifted positions.
			this.notifyDataSetChanged();
		} else{ // 答题音效
			PreferenceUtils.modifyBooleanValueInPreferences(inflater.getContext(), "systemAudio", view.isChecked());
		}
	}

	/**
	 * 根据列表settingName值触发相对应监听事件
	 */
	public void onItemClicked(final int position){
		// Matching by name instead of position keeps this correct whether or not the time row is
		// present.
		String settingName  = getItem(position).getSettingName();
		if(settingName.equals("提醒时间")){ // 提醒时间
			 setTimer();
		} else if (settingName.equals(settingTitles[3])){  //清理缓存
			ConfirmAlertDialogView clearBufferMemoryDialog = new ConfirmAlertDialogView((Activity)mContext,R.string.clear_buffer_memory) {
				@Override
				public void confirmListener(View view) {
					try {
						FileUtils.deleteDirectory(new File(SparkFileUtils.getVocabularyUrl(mContext)));
						FileUtils.deleteDirectory(new File(SparkFileUtils.getAudioUrl(mContext)));
						SparkApplication.getInstance().getImageLoaderService().clearDiskCache();
						// The message quotes the size text the tapped row showed before clearing.
						PromptUtils.show(mContext,"成功清除缓存"+getItem(position).getSettingContent());
						// The cache row is second to last in both layouts, index 3 of five rows or
						// index 4 of six, so size minus 2 finds it either way.
						mlist.set(mlist.size() - 2,new SetAdapterBean("0.00m",settingTitles[3]));
						notifyDataSetChanged();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			clearBufferMemoryDialog.show();
		}
	}

	public void setTimer() {
		// Reloaded on each call so a time picked in a cancelled dialog does not carry over.
		timer = PreferenceUtils.getStringValue(mContext, "planNotiTime", "20:00");
		View view = inflater.inflate(R.layout.activity_setting_datetime, null);
		final View layout = view.findViewById(R.id.setting_time_dialog);
		TimePicker timePicker = (TimePicker) layout
				.findViewById(R.id.dialog_setting_date);
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				// Zero-pads to HH:mm, e.g. 9 and 5 become "09:05". If the picker is never moved,
				// timer keeps the stored time.
				if (hourOfDay >= 10 && minute >= 10) {
					timer = hourOfDay + ":" + minute;
				} else if (hourOfDay >= 10 && minute < 10) {
					timer = hourOfDay + ":0" + minute;
				} else if (hourOfDay < 10 && minute >= 10) {
					timer = "0" + hourOfDay + ":" + minute;
				} else {
					timer = "0" + hourOfDay + ":0" + minute;
				}

			}
		});
		new AlertDialog.Builder(inflater.getContext()).setTitle("自定义布局")
				.setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming saves the time, starts the plan alarm again and updates row
						// 2; that row exists only while the plan reminder is on, since only then
						// can its tap open this dialog.
						PreferenceUtils.modifyStringValueInPreferences(
								layout.getContext(), "planNotiTime", timer);
						PollingUtil
								.startPollingService(mContext,PollingUtil.NOTIFICATION_PLAN,
										AlarmManager.INTERVAL_DAY,
										PollingService.class,
										"com.spark.word.service.PollingService");
						mlist.set(2, new SetAdapterBean(timer,"提醒时间"));
						notifyDataSetChanged();
					}
				}).setNegativeButton("取消", null).show();
	}

	private class ViewHolder {
		public SwitchButton switchButton;
		public TextView settingName;
		public TextView settingValue;
	}

	/**
	 * Falls back to the built-in default string when the package lookup fails.
	 */
	public String getVersionName(){
		PackageManager pm = SparkApplication.getInstance().getPackageManager();
		Context context = SparkApplication.getInstance().getApplicationContext();
		String versionName = "4.4.6";
		try {
			PackageInfo pkginfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pkginfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 设置页每个listView属性
	 */
	public class SetAdapterBean {
		/**
		 * Empty content marks a switch row in getView.
		 */
		private String settingContent;
		private String settingName;

		public SetAdapterBean(String settingContent, String settingName) {
			this.settingContent = settingContent;
			this.settingName = settingName;
		}

		public String getSettingContent() {
			return settingContent;
		}

		public String getSettingName() {
			return settingName;
		}
	}
}
