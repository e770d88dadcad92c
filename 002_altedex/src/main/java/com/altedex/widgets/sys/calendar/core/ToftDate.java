/*
 * Describes one moment within a day: whether its day is a working day, the time slots that apply
 * to it, and whether a non-base strategy chose them (odd). The slot methods treat each TimeSlot as
 * minutes after midnight and compare them with the hour and minute of date. Total, remaining and
 * passed minutes all come from the same list, and on a non-working day all three are 0.
 */
package com.altedex.widgets.sys.calendar.core;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *TOFT日期类，主要的作用是判断某一天的工作时间段，判断剩余工作时间，或判断过去工作时间
 */
public class ToftDate {

	private Date date;
	private boolean workingDay;
	private List timeSlots;
	private boolean odd;

	/**
	 * @return 返回 odd。
	 */
	public boolean isOdd() {
		return odd;
	}

	/**
	 * @param date
	 * @param isWorking
	 * @param timeSlots
	 * @param odd
	 */
	public ToftDate(Date date, boolean isWorking, List timeSlots, boolean odd) {
		super();
		this.date = date;
		this.workingDay = isWorking;
		this.timeSlots = timeSlots;
		this.odd = odd;
	}

	/**
	 * @return 返回 workingDay。
	 */
	public boolean isWorkingDay() {
		return workingDay;
	}

	/**
	 * 方法getTimeSlots
	 *返回当前timeSlots
	 * @return 
	 */
	public List getTimeSlots() {
		return timeSlots;
	}

	/**
	 * @return 返回 date。
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * 计算出该天的所有时间段的工作时间总计，单位为分钟
	 * 方法getWorkMinutes
	 * @return 时间段的工作时间总计
	 */
	public int getWorkMinutes() {
		//判断是否是工作日，若不是，返回0分钟
		if (!workingDay)
			return 0;
		int r = 0;
		for (int i = 0; i < timeSlots.size(); i++) {
			TimeSlot my = (TimeSlot) timeSlots.get(i);
			r += my.getWorkingMinutes();
		}
		return r;
	}

	/**
	 * 统计出本工作日当前时间剩余的工作时间分钟
	 * @return 时间的剩余工作时间总计
	 */
	public int getLeftWorkingMinutes() {
		//判断是否是工作日，若不是，返回0分钟
		if (!workingDay)
			return 0;
		int r = 0;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		for (int i = 0; i < timeSlots.size(); i++) {
			TimeSlot my = (TimeSlot) timeSlots.get(i);
			//当前时间的分钟数
			int temp = cal.get(Calendar.HOUR_OF_DAY) * 60
					+ cal.get(Calendar.MINUTE);
			// Example with slots 540–720 and 780–1080 at 10:00 (600): the first slot adds 720 −
			// 600 = 120, and the second has not started, so it adds all 300, giving 420. A slot
			// that is already over adds nothing.
			if (temp >= my.getStartMin() && temp < my.getEndMin()) {
				r += (my.getEndMin() - temp);
			} else if (temp < my.getStartMin()) {
				r += my.getWorkingMinutes();
			}
		}
		return r;
	}

	/**
	 * 统计出本工作日当前时间已过去的工作时间分钟
	 * 方法getPassWorkingMinutes
	 * @return 时间的已过去工作时间总计
	 */
	public int getPassWorkingMinutes() {
		// At 10:00 with the same slots, this is 480 − 420 = 60.
		return getWorkMinutes() - this.getLeftWorkingMinutes();
	}

}
