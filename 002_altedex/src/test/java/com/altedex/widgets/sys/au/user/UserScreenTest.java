/*
 * Drives the user screen over HTTP as the administrator. Users are added through the same post the
 * add form makes, then found again in the list filtered by code. Their ids are used for edits, the
 * USB key, deletion and enabling. idOf and rowOf read the list HTML by its td classes, so they
 * depend on the markup the screen renders. Each test logs out in a finally block, and the role
 * test then logs in as 9998 to do what the administrator was refused.
 */
package com.altedex.widgets.sys.au.user;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.test.WebTestSupport;

import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The user screen through the running program: users, a user's roles, as the administrator.
 */
public class UserScreenTest extends WebTestSupport {

	static final String PATH = "/sys/au/user/User.do";

	static final ResourceBundle TEXT = ResourceBundle.getBundle("i18n.widgets.sys.au.user");

	/** id of the row with this code in a list */
	static String idOf(String list, String code) {
		// The code goes into the pattern unquoted, so it must hold no regex characters; the codes
		// used here are plain letters and digits.
		Matcher m = Pattern.compile("<td class=\"id\">(\\w+)</td>\\s*<td class=\"code\">" + code + "</td>").matcher(list);
		return m.find() ? m.group(1) : null;
	}

	/** the list row of the user with this code */
	static String rowOf(String list, String code) {
		int at = list.indexOf("<td class=\"code\">" + code + "</td>");
		// The row runs from the code cell to the next </tr>, so cells before the code cell, such
		// as the id, are not part of it.
		return at < 0 ? null : list.substring(at, list.indexOf("</tr>", at));
	}

	/** adds a user of agency A001 as the add form does and returns the page it leads to */
	private String add(String code, String loginname) throws Exception {
		return post(PATH, "operant", "1", "id", "", "password", "E1DB6F0379E148A24BE84916D1457BD0", "code", code, "name", "User " + code,
				"loginname", loginname, "email", "", "orgid", "A001");
	}

	public void testAddEditDisableAndDeleteUsers() throws Exception {
		loginAsAdmin();
		try {
			add("U6A", "u6a");
			add("U6B", "u6b");
			String list = get(PATH + "?queryName=U6&pageSize=50");
			String a = idOf(list, "U6A"), b = idOf(list, "U6B");
			assertNotNull(list, a);
			assertNotNull(list, b);
			post(PATH, "operant", "2", "id", a, "code", "U6A", "name", "Renamed U6A", "loginname", "u6a", "email", "u6a@localhost", "orgid", "A002");
			post("/sys/au/user/User_usbkeySet.do", "id", a, "usbkey", "KEY6A");
			list = get(PATH + "?queryName=U6&pageSize=50");
			assertTrue(rowOf(list, "U6A"), rowOf(list, "U6A").contains("Renamed U6A") && rowOf(list, "U6A").contains("分部") && rowOf(list, "U6A").contains("usbkey=KEY6A"));
			assertTrue("a USB key disables the user", rowOf(list, "U6A").contains("<td class=\"flag\">no</td>"));

			// Deleting U6B at once is refused with the TOFT_22008 text. Only after the
			// User_userRun call with optType 1 and tempFlag 0 does the same post remove U6B from
			// the list.
			String page = post(PATH, "operant", "6", "id", b, "status", "0", "email", "");
			assertTrue(page, page.contains(TEXT.getString("TOFT_22008")));
			post("/sys/au/user/User_userRun.do", "id", b, "optType", "1", "tempFlag", "0");
			post(PATH, "operant", "6", "id", b, "status", "0", "email", "");
			list = get(PATH + "?queryName=U6&pageSize=50");
			assertNull(rowOf(list, "U6B"));
			assertNotNull(rowOf(list, "U6A"));
		} finally {
			get("/logout.do");
		}
	}

	public void testFirstPageHoldsAsManyRowsAsThePagerSays() throws Exception {
		loginAsAdmin();
		try {
			for (int i = 10; i < 22; i++)
				add("U23" + i, "u23" + i);
			String list = get(PATH + "?queryName=U23");
			assertTrue(list, list.contains("<input type='hidden' name='pageSize' value='20'>"));
			// The limit -1 keeps trailing pieces, so 12 added users give 13 pieces and a count of
			// 12, all on the first page of 20.
			assertEquals(12, list.split("<tr class=\"user\">", -1).length - 1);
		} finally {
			// Removes the U23 users directly from SYS_USER, so a rerun can add them again.
			DbUtils.execute("delete from SYS_USER where CODE like 'U23%'", "1");
			get("/logout.do");
		}
	}

	public void testDuplicateLoginNameIsRefused() throws Exception {
		loginAsAdmin();
		try {
			add("U6C", "u6c");
			String page = add("U6D", "u6c");
			assertTrue(page, page.contains(TEXT.getString("loginname")));
			assertNull(idOf(get(PATH + "?queryName=U6D"), "U6D"));
		} finally {
			get("/logout.do");
		}
	}

	public void testRolesDisableTheUserUntilAnotherAdministratorEnablesIt() throws Exception {
		loginAsAdmin();
		String user;
		try {
			add("U6E", "u6e");
			user = idOf(get(PATH + "?queryName=U6E"), "U6E");
			// Each id and isChecked pair marks one duty, DA01 or DA02, as checked for the user.
			// The tree page must then show two selected Y options.
			post("/sys/au/user/User_doJobSave.do", "userId", user, "id", "DA01", "isChecked", "Y", "id", "DA02", "isChecked", "Y");
			String roles = get("/sys/au/user/User_createTree.do?pageSize=1000&id=" + user);
			assertEquals(roles, 2, roles.split("<option value=\"Y\" selected>").length - 1);
			String page = post("/sys/au/user/User_userRun.do", "id", user, "optType", "1", "tempFlag", "1");
			assertTrue(page, page.contains(TEXT.getString("noright")));
		} finally {
			get("/logout.do");
		}
		// user is set only inside the first try. It is used here after logging in as 9998, who
		// must be able to enable the user that the administrator could not.
		login("9998", "123456");
		try {
			post("/sys/au/user/User_userRun.do", "id", user, "optType", "1", "tempFlag", "1");
			assertTrue(rowOf(get(PATH + "?queryName=U6E"), "U6E").contains("<td class=\"flag\">yes</td>"));
		} finally {
			get("/logout.do");
		}
	}
}
