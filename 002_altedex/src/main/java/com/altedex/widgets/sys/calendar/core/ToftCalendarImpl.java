/*
 * Answers working-day and working-time questions by running each WorkingDayStrategy in
 * strategyGroup, in list order, over the date asked about. A strategy whose validity does not
 * cover the date is skipped. A base strategy overwrites the running answer outright; any other
 * strategy overwrites it only when its own isWorkingDay verdict equals its declared type, so later
 * entries take precedence. The calendar's startDate and endDate bound the answers through
 * isExpire. The range methods step one day at a time, using isInDateZone to include the end day.
 * ToftDate objects from decoratDate supply the partial-day figures.
 */
package com.altedex.widgets.sys.calendar.core;

import com.altedex.widgets.sys.calendar.strategy.WorkingDayStrategy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历类接口的默认实现类
 */
public class ToftCalendarImpl implements ToftCalendar {

	//工作日策略组
	private List strategyGroup;

	//日历的基本属性
	//日历编号
	private String id;
	//日历名称
	private String name;
	//日历编码
	private String code;

	//日历的基本配置属性
	//日历的开启日期
	private Date startDate;
	//日历的失效日期，日历的开闭日期区间
	private Date endDate;

	/**
	 * 方法setId
	 */
	public void setId(String id) {

		this.id = id;
	}

	/**
	 * 方法setName
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 方法setCode
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 方法getStartDate
	 *返回日历的启用日期
	 * @return 
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * 方法setStartDate
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * 方法getEndDate
	 *返回日历的失效日期，日历的开闭日期区间
	 * @return 
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * 方法setEndDate
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * @param strategyGroup
	 */
	public ToftCalendarImpl(List strategyGroup) {
		super();
		// The list is kept as given. It must be non-null, and every element must be a
		// WorkingDayStrategy, since each loop casts to it.
		this.strategyGroup = strategyGroup;
	}

	/**
	 * 方法getId
	 *返回日历的ID
	 * @return 
	 */
	public String getId() {
		return id;
	}

	/**
	 * 方法getName
	 *返回日历的名称
	 * @return 
	 */
	public String getName() {
		return name;
	}

	/**
	 * 方法getCode
	 *返回日历的编码
	 * @return 
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 方法isWorkingDay
	 *判断某一个日期是否是工作日
	 * @param time
	 * @return 
	 */
	public boolean isWorkingDay(Date time) {
		// Outside the calendar's validity a date counts as a working day. For the same date,
		// isInWorkingTime answers false and getWorkingMinutes answers 0.
		if (isExpire(time)) {
			//返回默认的默认值

			return true;
		}

		List components = this.getStrategyGroup();

		// If no strategy covers the date, the answer stays true.
		boolean result = true;

		for (int i = 0; i < components.size(); i++) {
			WorkingDayStrategy workingDayStrategy = (WorkingDayStrategy) components
					.get(i);
			/**判断所判断的日期是否在本策略的效期内，若不在，忽略此策略*/
			if (workingDayStrategy.isTimeValidity(time)) {//
				boolean subRes = workingDayStrategy.isWorkingDay(time);
				//判断是否是基础策略
				if (workingDayStrategy.getStrategyInfo().isBaseSarategy()) {
					result = subRes;
				} else {
					// A working-day strategy can therefore only turn the answer to true, and a
					// non-working one only to false. For example, if the base strategy says false
					// and a later non-working strategy says true, the false is left untouched.
					result = (workingDayStrategy.getStrategyInfo()
							.isWorkingDaySarategy() == subRes) ? subRes : result;
				}
			}
		}

		return result;
	}

	/**
	 * 方法isExpire
	 *判断日期是否超出日历的有效期
	 * @param time
	 * @return 
	 */
	private boolean isExpire(Date time) {
		// With either date unset, nothing expires.
		if (this.getStartDate() == null || this.getEndDate() == null)
			return false;
		Calendar tmpDate = Calendar.getInstance();
		tmpDate.setTime(time);
		//获取开始时间
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(this.getStartDate());
		//获取结束时间
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(this.getEndDate());
		/*结束日期加一天，包含结束当天*/
		endDate.add(Calendar.DATE, 1);

		// A time before the start moment, or later than the end moment plus one day, is expired.
		// For example, with an end at midnight, any time during the end day still counts as
		// inside.
		return (tmpDate.before(startDate) || tmpDate.after(endDate));
	}

	/**
	 * 方法getStrategyGroup
	 *返回当前strategyGroup
	 * @return 
	 */
	public List getStrategyGroup() {
		return strategyGroup;
	}

	/**
	 * 方法setStrategyGroup
	 *讲strategyGroup设置为当前
	 * @param 
	 */
	public void setStrategyGroup(List strategyGroup) {
		this.strategyGroup = strategyGroup;
	}

	/**
	 * 方法isInWorkingTime
	 *判断某一个具体的时间是否处于工作时间
	 * @param time
	 * @return 
	 */
	public boolean isInWorkingTime(Date time) {
		if (isExpire(time)) {
			return false;
		}

		List components = this.getStrategyGroup();

		boolean result = true;

		for (int i = 0; i < components.size(); i++) {
			WorkingDayStrategy workingDayStrategy = (WorkingDayStrategy) components
					.get(i);
			/*判断所判断的日期是否在本策略的效期内，
			若不在，忽略此策略*/
			if (workingDayStrategy.isTimeValidity(time)) {
				/*工作日*/
				boolean subRes = workingDayStrategy.isInWorkingTime(time);
				//判断是否是基础策略
				if (workingDayStrategy.getStrategyInfo().isBaseSarategy()) {
					result = subRes;
				} else {
					// The condition uses the strategy's isWorkingDay verdict, while the value
					// taken is its isInWorkingTime verdict.
					result = (workingDayStrategy.getStrategyInfo()
							.isWorkingDaySarategy() == workingDayStrategy
							.isWorkingDay(time)) ? subRes : result;
				}
			}
		}
		return result;
	}

	/**
	 * 方法getWorkingDayCount
	 *获取两个限定时间间的工作日个数
	 * @param startTime
	 * @param endTime
	 * @return 
	 */
	public int getWorkingDayCount(Date startTime, Date endTime) {
		int count = 0;
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(startTime);
		// Both end days are counted, because isInDateZone accepts any moment on the end day, and
		// the start's time of day is carried along unchanged. An end before the start gives 0.
		while (this.isInDateZone(startCalendar.getTime(), endTime)) {
			if (this.isWorkingDay(startCalendar.getTime())) {
				count = count + 1;
			}
			startCalendar.add(Calendar.DATE, 1);

		}
		return count;

	}

	/**
	 * 方法getWorkingMinutes
	 *获取某一日的工作时间的分钟数
	 * @param time
	 * @return 
	 */
	public int getWorkingMinutes(Date time) {
		int result = 0;
		if (isExpire(time)) {
			return result;
		}

		List components = this.getStrategyGroup();

		for (int i = 0; i < components.size(); i++) {
			WorkingDayStrategy workingDayStrategy = (WorkingDayStrategy) components
					.get(i);
			/*判断所判断的日期是否在本策略的效期内，
			若不在，忽略此策略*/
			if (workingDayStrategy.isTimeValidity(time)) {
				int subRes = workingDayStrategy.getWorkingMinutes(time);
				//判断是否是基础策略
				if (workingDayStrategy.getStrategyInfo().isBaseSarategy()) {
					result = subRes;
				} else {
					result = (workingDayStrategy.getStrategyInfo()
							.isWorkingDaySarategy() == workingDayStrategy
							.isWorkingDay(time)) ? subRes : result;
				}
			}
		}

		return result;

	}

	/**
	 * 方法getWorkingMinutes
	 *获取两个限定时间间的工作日分钟数
	 * @param startTime
	 * @param endTime
	 * @return 
	 */
	public int getWorkingMinutes(Date startTime, Date endTime) {
		int minutes = 0;
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(startTime);
		while (this.isInDateZone(startCalendar.getTime(), endTime)) {
			// This sums the whole-day figure from getWorkingMinutes(Date), so a partly covered
			// first or last day still adds its full minutes.
			minutes = minutes + getWorkingMinutes(startCalendar.getTime());
			startCalendar.add(Calendar.DATE, 1);

		}
		return minutes;
	}

	/**
	 * 方法isInDateZone
	 *判断指定的时间是否在限定的时间内
	 * @param temp
	 * @param limit
	 * @return 
	 */
	private boolean isInDateZone(Date temp, Date limit) {
		Calendar temp_Calendar = Calendar.getInstance();
		Calendar limit_Calendar = Calendar.getInstance();
		temp_Calendar.setTime(temp);

		limit_Calendar.setTime(limit);
		// Any time on the same calendar day counts as inside. Otherwise temp is inside only if it
		// is not after limit.
		if (temp_Calendar.get(Calendar.YEAR) == limit_Calendar
				.get(Calendar.YEAR)
				&& temp_Calendar.get(Calendar.DAY_OF_YEAR) == limit_Calendar
						.get(Calendar.DAY_OF_YEAR)) {
			return true;
		} else {
			return (temp_Calendar.after(limit_Calendar)) ? false : true;
		}
	}

	/**
	 * 获取从基准时间开始的，下一个开始工作时间的日期
	 * @param startTime 基准时间
	 * @param maxSearchForwardTime 最大的向后搜索时间
	 * @return 
	 */
	public Date getFirstWorkingDay(Date startTime, Date maxSearchForwardTime) {
		// With number 1, the first working day found only lowers the counter to 0, so the date
		// returned is the second working day from startTime.
		return this.getNextNWorkingDay(startTime, maxSearchForwardTime, 1);
	}

	/**
	 * 获取从基准时间往时间的正向或者逆向方向，回溯或者延后N个工作日的日期值
	 * @param startTime 基准时间
	 * @param maxSearchTime 最大的搜索时间
	 * @param number 要计算的N个工作日，若为正值，则从startTime向后搜索，若为负值，则从maxSearchTime向前搜索
	 * @return 
	 */
	public Date getNextNWorkingDay(Date startTime, Date maxSearchTime, int number) {
		// Zero returns null; null is also returned when the search range runs out.
		if (number == 0) {
			return null;
		}
		/*取得负的为正*/
		int tmpNumber = Math.abs(number);
		Calendar startCalendar = Calendar.getInstance();
		/*如果number的值大于0，则从基准时间开始搜索.
			否则为从maxSearchTime开始搜索*/
		startCalendar.setTime((number > 0) ? startTime : maxSearchTime);
		// A forward search walks from startTime up to the day of maxSearchTime. A backward search
		// walks from maxSearchTime down, for as long as startTime is not after the current day.
		while ((number > 0) ? this.isInDateZone(startCalendar.getTime(),
				maxSearchTime) : this.isInDateZone(startTime, startCalendar.getTime())) {
			/*
			 每遇到一个工作日，tmpNumber减一；
			 tmpNumber为0时遇到的工作日即为结果
			 */
			if (this.isWorkingDay(startCalendar.getTime())) {
				// The counter is tested before it is lowered, so |number| working days are passed
				// over and the next one is returned. For example, number -2 skips two working days
				// going back and returns the third.
				if (tmpNumber == 0) {
					return startCalendar.getTime();
				} else {
					tmpNumber--;
				}
			}
			startCalendar.add(Calendar.DATE, (number > 0) ? 1 : -1);
		}
		return null;
	}

	/**
	 * 方法decoratDate
	 * 装饰某一日期
	 * @param time
	 * @return 
	 */
	public ToftDate decoratDate(Date time) {

		// Holds the strategy whose slots describe the date: the last covering base strategy or the
		// last matching non-base one, whichever comes later in the list.
		WorkingDayStrategy tempWorkingDayStrategy = null;
		List tmpTimeSlot = null;
		//标识是否为越界策略
		boolean odd = false;

		List components = this.strategyGroup;

		for (int i = 0; i < components.size(); i++) {
			WorkingDayStrategy workingDayStrategy = (WorkingDayStrategy) components
					.get(i);
			/*判断所判断的日期是否在本策略的效期内，
			若不在，忽略此策略*/
			if (workingDayStrategy.isTimeValidity(time)) {
				//判断是否是基础策略
				if (workingDayStrategy.getStrategyInfo().isBaseSarategy()) {
					tempWorkingDayStrategy = workingDayStrategy;
				} else {
					//非基础策略：与策略类型一致且在日历有效期内时采用
					if (workingDayStrategy.getStrategyInfo()
							.isWorkingDaySarategy() == workingDayStrategy
							.isWorkingDay(time)
							&& !isExpire(time)) {
						tempWorkingDayStrategy = workingDayStrategy;
						// odd stays true once set, even if a later base strategy replaces the
						// chosen one.
						odd = true;
					}
				}
			}
		}

		if (null != tempWorkingDayStrategy) {
			tmpTimeSlot = tempWorkingDayStrategy.getTimeSlots();
		} else {
			// When no strategy qualifies, the slot list is empty, so the ToftDate reports 0
			// minutes.
			tmpTimeSlot = new ArrayList();
		}
		return new ToftDate(time, this.isWorkingDay(time), tmpTimeSlot, odd);
	}

	/**
	 * 方法decorateDate
	 * 把一时间段的时间，装饰成装饰日期后的List
	 * @param startTime
	 * @param endTime
	 * @return 
	 */
	public List decorateDate(Date startTime, Date endTime) {
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(startTime);
		List tmpList = new ArrayList();//用于存放结果对象
		while (this.isInDateZone(startCalendar.getTime(), endTime)) {
			tmpList.add(this.decoratDate(startCalendar.getTime()));
			startCalendar.add(Calendar.DATE, 1);
		}
		return tmpList;
	}

	/**
	 * 方法getSpecificWorkingMinutes
	 * 获取两个时间间的工作时间的真实分钟数。计算方式为：
	 * 1）获取两个时间所跨各日的工作分钟总数
	 * 2）获取起始时间与结束时间各自的日期装饰对象
	 * 3）用1)减去起始日已过去的工作分钟数及结束日剩余的工作分钟数
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @return 该时间段中，真实的工作时间分钟数
	 */
	public int getSpecificWorkingMinutes(Date startTime, Date endTime) {
		// Example with slots 540–720 and 780–1080, where the strategy reports 480 minutes a day,
		// from 10:00 to 16:00 on the same day: 480 − 60 passed at the start − 120 left at the end
		// = 300.
		int temp = this.getWorkingMinutes(startTime, endTime);
		ToftDate startToftDate = this.decoratDate(startTime);
		ToftDate endToftDate = this.decoratDate(endTime);
		return temp - startToftDate.getPassWorkingMinutes()
				- endToftDate.getLeftWorkingMinutes();
	}
}
