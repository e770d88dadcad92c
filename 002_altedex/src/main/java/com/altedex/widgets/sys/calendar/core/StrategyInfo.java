/*
 * Holder, with getters only, for one working-day strategy's settings, read by the calendar. It
 * records whether the strategy is the base one, whether it marks days as working or non-working,
 * its daily time slots and its validity window. The constructors differ in validity and in the
 * every-few flags. The first makes a permanent strategy with no dates; the other two take start
 * and end dates and set permanent to false. No argument is checked, and the timeSlots list is
 * stored as the reference the caller passed.
 */
package com.altedex.widgets.sys.calendar.core;

import java.util.Date;
import java.util.List;

/**
 *工作日策略基本信息
 */
public class StrategyInfo {

	private boolean permanent;//是否永久有效
	private Date startDate;// 生效日期
	private Date endDate;//过期日期
	private boolean workingDaySarategy;//是否为工作日
	private List timeSlots;//每日中生效的时间段
	/**
	 * day, week, month and year are kept as the given strings, and dayType and weekType as the
	 * given ints; nothing here parses or checks them.
	 */
	private String day;
	private int dayType;
	private int weekType;
	private String week;
	private String month;
	private String year;
	/**
	 * The four every-few flags are set only by the fifteen-argument constructor and stay false
	 * otherwise.
	 */
	private boolean everyFewOfDay;
	private boolean everyFewOfWeek;
	private boolean everyFewOfMonth;
	private boolean everyFewOfYear;
	private boolean baseSarategy;
	
	/**
	 * @return 返回 dayType。
	 */
	public int getDayType() {
		return dayType;
	}
	public StrategyInfo(boolean workingDaySarategy, List timeSlots, String day,
			int dayType,String week, 
			int weekType, String month, String year, boolean baseSarategy) {
		super();
		this.workingDaySarategy = workingDaySarategy;
		this.timeSlots = timeSlots;
		this.day = day;
		this.dayType = dayType;
		this.weekType = weekType;
		this.week = week;
		this.month = month;
		this.year = year;
		this.baseSarategy = baseSarategy;
		// startDate and endDate stay null for a permanent strategy.
		this.permanent = true;
	}

	public StrategyInfo(Date startDate, Date endDate,
			boolean workingDaySarategy, List timeSlots, String day,
			int dayType, String week, int weekType, String month, String year,
			boolean baseSarategy,boolean everyFewOfYear,boolean everyFewOfMonth,boolean everyFewOfWeek,boolean everyFewOfDay) {
		super();
		this.permanent = false;
		this.startDate = startDate;
		this.endDate = endDate;
		this.workingDaySarategy = workingDaySarategy;
		this.timeSlots = timeSlots;
		this.day = day;
		this.dayType = dayType;
		this.weekType = weekType;
		this.everyFewOfYear=everyFewOfYear;
		this.everyFewOfMonth=everyFewOfMonth;
		this.everyFewOfWeek=everyFewOfWeek;
		this.everyFewOfDay=everyFewOfDay;
		this.week = week;
		this.month = month;
		this.year = year;
		this.baseSarategy = baseSarategy;
	}
	
	/**
	 * Same as the fifteen-argument constructor, with every every-few flag left false.
	 */
	public StrategyInfo(Date startDate, Date endDate,
			boolean workingDaySarategy, List timeSlots, String day,
			int dayType, String week, int weekType, String month, String year,
			boolean baseSarategy) {

		super();
		this.startDate = startDate;
		this.endDate = endDate;
		this.workingDaySarategy = workingDaySarategy;
		this.timeSlots = timeSlots;
		this.day = day;
		this.dayType = dayType;
		this.weekType = weekType;
		this.week = week;
		this.month = month;
		this.year = year;
		this.baseSarategy = baseSarategy;
		this.permanent = false;
	}
	
	
	/**
	 * @return 返回 weekType。
	 */
	public int getWeekType() {
		return weekType;
	}
	/**
	 * @return 返回 baseSarategy。
	 */
	public boolean isBaseSarategy() {
		return baseSarategy;
	}
	/**
	 * @return 返回 day。
	 */
	public String getDay() {
		return day;
	}
	/**
	 * @return 返回 week。
	 */
	public String getWeek() {
		return week;
	}
	public String getMonth() {
		return month;
	}
	/**
	 * @return 返回 year。
	 */
	public String getYear() {
		return year;
	}
	/**
	 * @return 返回 permanent。
	 */
	public boolean isPermanent() {
		return permanent;
	}
	/**
	 * @return 返回 startDate。
	 */
	public Date getStartDate() {
		return startDate;
	}
	/**
	 * @return 返回 endDate。
	 */
	public Date getEndDate() {
		return endDate;
	}
	/**
	 * @return 返回 workingDaySarategy。
	 */
	public boolean isWorkingDaySarategy() {
		return workingDaySarategy;
	}
	/**
	 * @return 返回 timeSlots。
	 */
	public List getTimeSlots() {
		return timeSlots;
	}
	/**
	 * @return 返回 everyFewOfYear。
	 */
	public boolean isEveryFewOfYear() {
		return everyFewOfYear;
	}
	/**
	 * @return 返回 everyFewOfMonth。
	 */
	public boolean isEveryFewOfMonth() {
		return everyFewOfMonth;
	}
	/**
	 * @return 返回 everyFewOfWeek。
	 */
	public boolean isEveryFewOfWeek() {
		return everyFewOfWeek;
	}
	/**
	 * @return 返回 everyFewOfDay。
	 */
	public boolean isEveryFewOfDay() {
		return everyFewOfDay;
	}
}
