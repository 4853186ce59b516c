/*
 * Records per-user event state: three boolean flags, Date fields for when events happened, and int
 * counters, each with a plain getter and setter. No method updates a counter together with its
 * matching date, so a caller that counts a PK, a win, an escape or a sign-in must set both fields
 * itself. Before any setter runs, the flags are false, the counters are 0 and the dates are null.
 */
package com.spark.word.model;

import java.util.Date;

/**
 * @function 记录单词相关的各种事件
 */

public class WordEvent
{
	private boolean ifFirstLogin;//第一次登录学习地图
	private boolean ifInfoCompleted;//如果完善信息
	private boolean ifPhotoUploaded;//如果上传头像
	private Date sharePlan;//分享学习计划
	private Date AssessAPP;//评价该app
	private Date quitplanPlan;//退出学习计划的时间
	private int dayOfFinishPlan;//完成学习计划的天数
	private int PKTimes;//PK的次数
	private Date PKDate;//PK的日期
	private int PKWinTimes;//PK胜利的次数
	private Date PKWinDate;//PK胜利的日期
	private int PKEscapeTimes;//接受挑战没有PK的次数
	private Date PKEscapeDate;//PK未应约的日期
	private Date finishPlanDate;//完成计划的时间
	/**
	 * Nothing here increments or resets this count from signinDate; the caller compares the dates
	 * and keeps the streak.
	 */
	private int signinLastDays;//签到持续天数
	private Date signinDate;//上次签到日期
	private Date shareDate;//分享当天单词表的日期

	public Date getQuitplanPlan()
	{
		return quitplanPlan;
	}

	public void setQuitplanPlan(Date quitplanPlan)
	{
		this.quitplanPlan = quitplanPlan;
	}

	public Date getAssessAPP()
	{
		return AssessAPP;
	}

	public void setAssessAPP(Date assessAPP)
	{
		// The parameter differs from the upper-case field only in case, so the plain assignment
		// reaches the field without a this. prefix.
		AssessAPP = assessAPP;
	}

	public int getDayOfFinishPlan()
	{
		return dayOfFinishPlan;
	}

	public void setDayOfFinishPlan(int dayOfFinishPlan)
	{
		this.dayOfFinishPlan = dayOfFinishPlan;
	}

	public Date getPKEscapeDate()
	{
		return PKEscapeDate;
	}

	public void setPKEscapeDate(Date pKEscapeDate)
	{
		PKEscapeDate = pKEscapeDate;
	}

	public int getPKEscapeTimes()
	{
		return PKEscapeTimes;
	}

	public void setPKEscapeTimes(int pKEscapeTimes)
	{
		PKEscapeTimes = pKEscapeTimes;
	}

	public Date getPKWinDate()
	{
		return PKWinDate;
	}

	public void setPKWinDate(Date pKWinDate)
	{
		PKWinDate = pKWinDate;
	}

	public int getPKWinTimes()
	{
		return PKWinTimes;
	}

	public void setPKWinTimes(int pKWinTimes)
	{
		PKWinTimes = pKWinTimes;
	}

	public Date getPKDate()
	{
		return PKDate;
	}

	public void setPKDate(Date pKDate)
	{
		PKDate = pKDate;
	}

	public int getPKTimes()
	{
		return PKTimes;
	}

	public void setPKTimes(int pKTimes)
	{
		PKTimes = pKTimes;
	}

	public Date getSharePlan()
	{
		return sharePlan;
	}

	public void setSharePlan(Date sharePlan)
	{
		this.sharePlan = sharePlan;
	}

	public boolean isIfFirstLogin()
	{
		return ifFirstLogin;
	}

	public void setIfFirstLogin(boolean ifFirstLogin)
	{
		this.ifFirstLogin = ifFirstLogin;
	}

	public boolean isIfInfoCompleted()
	{
		return ifInfoCompleted;
	}

	public void setIfInfoCompleted(boolean ifInfoCompleted)
	{
		this.ifInfoCompleted = ifInfoCompleted;
	}

	public boolean isIfPhotoUploaded()
	{
		return ifPhotoUploaded;
	}

	public void setIfPhotoUploaded(boolean ifPhotoUploaded)
	{
		this.ifPhotoUploaded = ifPhotoUploaded;
	}

	public Date getShareDate()
	{
		return shareDate;
	}

	public void setShareDate(Date shareDate)
	{
		this.shareDate = shareDate;
	}

	public Date getSigninDate()
	{
		return signinDate;
	}

	public void setSigninDate(Date signinDate)
	{
		// Stores the Date reference passed in, so later changes to that Date object also show up
		// here.
		this.signinDate = signinDate;
	}

	public int getSigninLastDays()
	{
		return signinLastDays;
	}

	public void setSigninLastDays(int signinLastDays)
	{
		this.signinLastDays = signinLastDays;
	}

	public Date getFinishPlanDate()
	{
		return finishPlanDate;
	}

	public void setFinishPlanDate(Date finishPlanDate)
	{
		this.finishPlanDate = finishPlanDate;
	}
	
	

}
