/*
 * Drives the duty screen over HTTP: adding, renaming and deleting duties, and giving them menus,
 * agencies and data groups. Duties are changed while logged in as 9999 and enabled through
 * Duty_dutyRun with modifierid U9999, by 9998 where it has to succeed. The last two tests log in
 * as a duty's user and compare the menus rendered. Expected messages come from the
 * i18n.widgets.sys.au.duty bundle by key.
 */
package com.altedex.widgets.sys.au.duty;

import com.altedex.test.WebTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The duty screen through the running program: duties, their menus, agencies and data groups;
 * and the menus a duty's user sees after logging in.
 */
public class DutyScreenTest extends WebTestSupport {

	private static final String PATH = "/sys/au/duty/Duty.do";

	private static final ResourceBundle TEXT = ResourceBundle.getBundle("i18n.widgets.sys.au.duty");

	/** the first group of the pattern in the page */
	private static String find(String page, String regex) {
		Matcher m = Pattern.compile(regex).matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	/** adds a duty and returns its id */
	private String addDuty(String code) throws Exception {
		// operant 1 adds with an empty id; the server assigns the id, which is read from the list
		// row whose code cell matches.
		String list = post(PATH, "operant", "1", "id", "", "code", code, "name", "Duty " + code);
		return find(list, "<td class=\"id\">(\\w+)</td>\\s*<td class=\"code\">" + code + "</td>");
	}

	public void testAddEditDisableAndDeleteDuties() throws Exception {
		loginAsAdmin();
		try {
			String a = addDuty("D6A"), b = addDuty("D6B");
			// operant 2 updates by id; operant 3, used below, deletes.
			String list = post(PATH, "operant", "2", "id", a, "code", "D6A", "name", "Renamed D6A");
			assertTrue(list, list.contains("<td class=\"name\">Renamed D6A</td>") && list.contains("<td class=\"name\">Duty D6B</td>"));
			String page = post(PATH, "operant", "3", "id", b);
			// Deleting a duty that is still enabled is refused with message TOFT_22008. Once
			// dutyRun with flag 0 disables it, the delete succeeds and D6A stays.
			assertTrue("an enabled duty stays", page.contains(TEXT.getString("TOFT_22008")));
			post("/sys/au/duty/Duty_dutyRun.do", "operant", "2", "id", b, "flag", "0", "modifierid", "");
			list = post(PATH, "operant", "3", "id", b);
			assertFalse(list, list.contains("D6B"));
			assertTrue(list.contains("D6A"));
		} finally {
			get("/logout.do");
		}
	}

	public void testMenusAgenciesAndDataGroupsOfADuty() throws Exception {
		loginAsAdmin();
		try {
			String duty = addDuty("D6C");
			// isPur repeats once for each menu given to the duty.
			post("/sys/au/duty/Duty_insertMenu.do", "dutyId", duty, "isPur", "1690", "isPur", "1691");
			String menus = get("/sys/au/duty/Duty_createTree.do?id=" + duty);
			assertTrue(menus, menus.contains("value=\"1690\" checked") && menus.contains("value=\"1691\" checked"));

			// id and type travel in pairs, and "false->true" assigns the duty to that agency.
			post("/sys/au/duty/Duty_doSetAgencyWithThisDuty.do", "dutyId", duty, "id", "A001", "type", "false->true", "id", "A002", "type", "false->true");
			String agencies = get("/sys/au/duty/Duty_listAgencyWithThisDuty.do?id=" + duty);
			// Both agencies must be marked as having the duty: two has=yes cells.
			assertEquals(agencies, 2, agencies.split("<td class=\"has\">yes</td>").length - 1);

			post("/sys/data/DataGroup.do", "operant", "1", "group_id", "G6C1", "group_name", "Group G6C1", "data_id", "DT01", "group_rule", "1");
			post("/sys/data/DataGroup.do", "operant", "1", "group_id", "G6C2", "group_name", "Group G6C2", "data_id", "DT01", "group_rule", "1");
			// group repeats once for each data group saved for the duty.
			post("/sys/au/duty/Duty_doSaveData.do", "id", duty, "group", "G6C1", "group", "G6C2");
			String groups = get("/sys/au/duty/Duty_dutyDataType.do?id=" + duty);
			assertTrue(groups, groups.contains("value=\"G6C1\" checked") && groups.contains("value=\"G6C2\" checked"));

			String page = post("/sys/au/duty/Duty_dutyRun.do", "operant", "2", "id", duty, "flag", "1", "modifierid", "U9999");
			// modifierid U9999 is the user who made the changes, and enabling is refused with
			// message TOFT_22007.
			assertTrue("who changed the duty may not enable it", page.contains(TEXT.getString("TOFT_22007")));
		} finally {
			get("/logout.do");
		}
	}

	public void testTheDutysMenusAreWhatItsUserSees() throws Exception {
		String duty, user;
		loginAsAdmin();
		try {
			// The new user belongs to agency A001; its id is read from the user list afterwards.
			post("/sys/au/user/User.do", "operant", "1", "id", "", "password", "E1DB6F0379E148A24BE84916D1457BD0", "code", "U6M", "name", "User U6M",
					"loginname", "u6m", "email", "", "orgid", "A001");
			user = find(get("/sys/au/user/User.do?queryName=U6M"), "<td class=\"id\">(\\w+)</td>");
			duty = addDuty("D6M");
			post("/sys/au/duty/Duty_insertMenu.do", "dutyId", duty, "isPur", "1690");
			post("/sys/au/duty/Duty_doSetAgencyWithThisDuty.do", "dutyId", duty, "id", "A001", "type", "false->true");
		} finally {
			get("/logout.do");
		}
		// 9998 enables the duty that U9999 changed, as the refusal in the previous test requires.
		login("9998", "123456");
		try {
			post("/sys/au/duty/Duty_dutyRun.do", "operant", "2", "id", duty, "flag", "1", "modifierid", "U9999");
			String roles = get("/sys/au/user/User_createTree.do?id=" + user + "&pageSize=100");
			// The hidden id of the row for agency 总部 with duty D6M is the pair that User_doJobSave
			// grants.
			String pair = find(roles, "<td class=\"name\">总部Duty D6M</td>\\s*<td><input type=\"hidden\" name=\"id\" value=\"(\\w+)\"");
			post("/sys/au/user/User_doJobSave.do", "userId", user, "id", pair, "isChecked", "Y");
		} finally {
			get("/logout.do");
		}
		loginAsAdmin();
		try {
			// The administrator then enables the user, after which u6m can log in.
			post("/sys/au/user/User_userRun.do", "id", user, "optType", "1", "tempFlag", "1");
		} finally {
			get("/logout.do");
		}
		String main = login("u6m", "123456");
		try {
			// With only menu 1690 granted, the main page shows the security-log entry and none of
			// the other system entries.
			assertTrue(main, main.contains("/sys/security/SecurityLog.do?safeTime=") && main.contains(">安全日志查询</a>"));
			assertFalse(main, main.contains("关联关系查询") || main.contains(">用户</a>"));
		} finally {
			get("/logout.do");
		}
	}

	public void testSavingD01sMenusUnchangedKeeps1001sMenu() throws Exception {
		// The lazy (?s) group stops at the first </div>, and safeTime values are stripped because
		// they differ between page loads.
		String before = find(login("1001", "123456"), "(?s)<div class=\"menu\">(.*?)</div>").replaceAll("safeTime=[^\"&]*", "");
		get("/logout.do");
		assertTrue(before, before.contains(">首页</a>") && before.contains(">消息中心</a>") && before.contains("<li>审批<ul>"));
		loginAsAdmin();
		try {
			List<String> form = new ArrayList<String>();
			// Every menu already checked for D01 is collected and posted back unchanged.
			Matcher checked = Pattern.compile("value=\"(\\w+)\" checked").matcher(get("/sys/au/duty/Duty_createTree.do?id=D01"));
			while (checked.find()) {
				form.add("isPur");
				form.add(checked.group(1));
			}
			form.add("dutyId");
			form.add("D01");
			post("/sys/au/duty/Duty_insertMenu.do", form.toArray(new String[0]));
		} finally {
			get("/logout.do");
		}
		login("9998", "123456");
		try {
			// D01 is enabled again by 9998 with modifierid U9999, as with D6M above.
			post("/sys/au/duty/Duty_dutyRun.do", "operant", "2", "id", "D01", "flag", "1", "modifierid", "U9999");
		} finally {
			get("/logout.do");
		}
		try {
			// Saving the same menu set must leave user 1001's menu exactly as it was before.
			assertEquals(before, find(login("1001", "123456"), "(?s)<div class=\"menu\">(.*?)</div>").replaceAll("safeTime=[^\"&]*", ""));
		} finally {
			get("/logout.do");
		}
	}
}
