/*
 * Builds a ToftCalendarImpl around the given list of strategies, which that calendar evaluates in
 * list order.
 */
package com.altedex.widgets.sys.calendar.core;

import java.util.List;

/**
 *静态工厂，根据传入的策略得到ToftCalendar对象
 */
public class CalendarFactory {

	/**
	 * 静态工厂，根据传入的策略得到ToftCalendar对象
	 * @param strategyGroup
	 * @return
	 */
	public static ToftCalendar getToftCalendar(List strategyGroup) {
		return new ToftCalendarImpl(strategyGroup);
	}
}
