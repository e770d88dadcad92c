/*
 * Creates a user of agency A001 through the user screen, reads its id back from the filtered user
 * list, and assigns it the duties DA01 and DA02. It then deletes the DA01 assignment by the id
 * found in its row and checks that one row is left. The finally block logs out even when an
 * assertion fails.
 */
package com.altedex.widgets.sys.au.dutyAssign;

import com.altedex.test.WebTestSupport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The duty assignment screen through the running program: a user's duties in agencies.
 */
public class DutyAssignScreenTest extends WebTestSupport {

	private static final String PATH = "/sys/au/dutyAssign/DutyAssign.do";

	public void testAssignAndRemoveDuties() throws Exception {
		loginAsAdmin();
		try {
			post("/sys/au/user/User.do", "operant", "1", "id", "", "password", "E1DB6F0379E148A24BE84916D1457BD0", "code", "U6S", "name", "User U6S",
					"loginname", "u6s", "email", "", "orgid", "A001");
			Matcher m = Pattern.compile("<td class=\"id\">(\\w+)</td>").matcher(get("/sys/au/user/User.do?queryName=U6S"));
			assertTrue(m.find());
			String user = m.group(1);
			post(PATH, "operant", "1", "userid", user, "agency_duty_id", "DA01");
			post(PATH, "operant", "1", "userid", user, "agency_duty_id", "DA02");
			String list = get(PATH + "?pageSize=1000");
			String row = "<td class=\"user\">" + user + " User U6S</td>";
			// Splitting on the row text gives one more piece than there are rows, so 3 pieces mean
			// 2 rows for this user.
			assertEquals(list, 2, list.split(row).length - 1);
			assertTrue(list.contains(row + "\n    <td class=\"duty\">DA02 分部业务岗</td>"));

			int at = list.indexOf(row + "\n    <td class=\"duty\">DA01");
			// The search starts at the DA01 row, so the first id found belongs to that assignment
			// and not to a row listed before it.
			m = Pattern.compile("name=\"id\" value=\"(\\w+)\"").matcher(list.substring(at));
			assertTrue(m.find());
			post(PATH, "operant", "3", "id", m.group(1));
			list = get(PATH + "?pageSize=1000");
			assertEquals(list, 1, list.split(row).length - 1);
			assertFalse(list.contains(row + "\n    <td class=\"duty\">DA01"));
		} finally {
			get("/logout.do");
		}
	}
}
