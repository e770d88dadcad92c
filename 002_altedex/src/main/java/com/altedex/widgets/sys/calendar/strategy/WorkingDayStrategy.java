/*
 * Contract for a working-day rule: for an instant it reports whether the day is worked, whether
 * the time is within working hours, the day's working minutes, and whether the rule is in force.
 */
package com.altedex.widgets.sys.calendar.strategy;

import com.altedex.widgets.sys.calendar.core.StrategyInfo;

import java.util.Date;
import java.util.List;

public interface WorkingDayStrategy {
	/**
	 * 判断输入时间对应的日期是否是工作日
	 */
	public boolean isWorkingDay(Date date);

	/**
	 * 判断输入时间是否处于工作时间内
	 */
	public boolean isInWorkingTime(Date date);

	/**
	 * 工作时间
	 */
	public int getWorkingMinutes(Date date);

	/**
	 * 获取时间段
	 */
	public List getTimeSlots();

	/**
	 * 获取策略信息
	 */
	public StrategyInfo getStrategyInfo();

	/**
	 * 是否在生效时间
	 */
	public boolean isTimeValidity(Date date);

}
