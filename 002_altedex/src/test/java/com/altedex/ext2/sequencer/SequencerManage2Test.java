/*
 * Each test writes its own numbering rule for a table into BZBHGZ on database 1, then asks
 * SequencerManage2.getNext for numbers of column NO. The expected values show the prefix AB padded
 * with zeros to length 4 and the counter padded to 5 digits, with the middle part chosen by the
 * rule type.
 */
package com.altedex.ext2.sequencer;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.utils.DateTimeUtils;

import junit.framework.TestCase;

/**
 * Formatted sequence numbers from the numbering rules in BZBHGZ.
 */
public class SequencerManage2Test extends TestCase {

	/**
	 * Deleting first leaves one rule per table however often the test runs.
	 */
	private void rule(String table, String type) throws Exception {
		DbUtils.execute("delete from BZBHGZ where BZBHGZ_TABLE = '" + table + "'", "1");
		DbUtils.execute("insert into BZBHGZ (BZBHGZ_TABLE, BZBHGZ_COLM, BZBHGZ_DWBH, BZBHGZ_LX, BZBHGZ_QZ, BZBHGZ_QZCD, BZBHGZ_CD) values ('"
				+ table + "', 'NO', '@DWBH@', '" + type + "', 'AB', '4', '5')", "1");
	}

	public void testNumbersAreFormattedAndIncreasing() throws Exception {
		rule("T8SEQ", "1101");
		String today = DateTimeUtils.getCurrentDateNoFormate();
		// With type 1101 the current date sits between AB00 and the counter, for example AB00 +
		// today + 00001.
		assertEquals("AB00" + today + "00001", SequencerManage2.getNext("1", "T8SEQ", "NO"));
		assertEquals("AB00" + today + "00002", SequencerManage2.getNext("1", "T8SEQ", "NO"));
	}

	public void testEachUnitCountsOnItsOwn() throws Exception {
		rule("T8UNIT", "1110");
		// With type 1110 the unit code sits there instead, and unit U2 begins its own count at
		// 00001.
		assertEquals("AB00U100001", SequencerManage2.getNext("1", "T8UNIT", "NO", "U1"));
		assertEquals("AB00U100002", SequencerManage2.getNext("1", "T8UNIT", "NO", "U1"));
		assertEquals("AB00U200001", SequencerManage2.getNext("1", "T8UNIT", "NO", "U2"));
		try {
			// For this rule, leaving out the unit must throw ToftException.
			SequencerManage2.getNext("1", "T8UNIT", "NO");
			fail("a per-unit rule needs a unit");
		} catch (ToftException e) {
		}
	}

	public void testUndefinedRuleIsRefused() throws Exception {
		try {
			SequencerManage2.getNext("1", "T8NONE", "NO");
			fail();
		} catch (ToftException e) {
			// The refusal message has to name the unknown table.
			assertTrue(e.getMessage(), e.getMessage().contains("T8NONE"));
		}
	}
}
