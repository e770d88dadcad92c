/*
 * Collects three calendar test classes into one JUnit suite, so a runner can execute them together
 * through the static suite method.
 */
package com.altedex.widgets.sys.calendar.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for com.altedex.widgets.calendar.test");
		suite.addTestSuite(ToftCalendarTest.class);
		suite.addTestSuite(DaysInWeeksOfEveryMonthStrategyTest.class);
		suite.addTestSuite(DaysInEveryMonthStrategyTest.class);
		return suite;
	}

}
