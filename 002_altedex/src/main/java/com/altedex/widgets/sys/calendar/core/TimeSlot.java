package com.altedex.widgets.sys.calendar.core;

/**
 *某个策略对应的时间段
 */
public class TimeSlot {

	/** 起始分钟数*/
	private int startMin;
	/** 结束分钟数*/
	private int endMin;

	/**
	 * @param startMin
	 * @param endMin
	 */
	public TimeSlot(int startMin, int endMin) {
		// Minutes are counted from midnight. ToftDate treats a time equal to endMin as past the
		// slot, so the end is exclusive.
		super();
		this.startMin = startMin;
		this.endMin = endMin;
	}

	/**
	 * 方法getStartMin
	 *返回当前startMin
	 * @return 
	 */
	public int getStartMin() {
		return startMin;
	}

	/**
	 * 方法getEndMin
	 *返回当前endMin
	 * @return 
	 */
	public int getEndMin() {
		return endMin;
	}

	/**
	 * 方法getWorkingMinutes
	 * 获取该时间段的工作时间分钟数
	 * @return 
	 */
	public int getWorkingMinutes() {
		// No order check is made: 540 to 720 gives 180, but reversed bounds give a negative count.
		return endMin - startMin;
	}

}
