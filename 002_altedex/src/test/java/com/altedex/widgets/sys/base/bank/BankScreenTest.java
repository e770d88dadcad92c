/*
 * Exercises the bank screen over HTTP, with insert, update and delete given as word operants.
 * Banks form a tree: a root gets a level code, read from the cell just before its bankcode cell,
 * and a child gets that code plus 0001. idOf takes a bank's id from the edit link in the list.
 * rowOf takes the cells from the bank's code to the end of its row.
 */
package com.altedex.widgets.sys.base.bank;

import com.altedex.core2.ToftException;
import com.altedex.test.WebTestSupport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The bank screen through the running program: tree insert, list, update, delete, duplicate code.
 */
public class BankScreenTest extends WebTestSupport {

	private static final String PATH = "/sys/base/bank/BankSet.do";

	/** id of the bank with this code, from the list's edit link */
	private String idOf(String list, String code) {
		// Requiring & right after the code stops T4P from matching the link of a longer code that
		// starts with it.
		Matcher m = Pattern.compile("form.jsp\\?id=(\\w+)&bankcode=" + code + "&").matcher(list);
		return m.find() ? m.group(1) : null;
	}

	/** the list row of the bank with this code */
	private String rowOf(String list, String code) {
		int at = list.indexOf("<td class=\"bankcode\">" + code + "</td>");
		return at < 0 ? null : list.substring(at, list.indexOf("</tr>", at));
	}

	public void testAddListUpdateAndDeleteBanks() throws Exception {
		assertTrue(post(PATH, "operant", "insert", "bankcode", "T4P", "bankname", "T4 Parent", "parent", "", "directcode", "5").startsWith("200"));
		String list = get(PATH + "?pageSize=1000");
		Matcher level = Pattern.compile("<td>(\\d+)</td>\\s*<td class=\"bankcode\">T4P</td>").matcher(list);
		assertTrue(level.find());
		String parentLevel = level.group(1);
		post(PATH, "operant", "insert", "bankcode", "T4C", "bankname", "T4 Child", "parent", parentLevel, "directcode", "5");

		list = get(PATH + "?pageSize=1000");
		assertTrue(rowOf(list, "T4C"), rowOf(list, "T4C").contains("<td class=\"fname\">T4 Parent</td>"));
		// The child's level code is the parent's followed by 0001, the first child under that
		// parent.
		assertTrue(list.contains("<td>" + parentLevel + "0001</td>"));

		post(PATH, "operant", "update", "id", idOf(list, "T4P"), "bankcode", "T4P", "bankname", "T4 Parent", "parent", "", "directcode", "6");
		list = get(PATH + "?pageSize=1000");
		// The parent's directcode was changed to 6, and the child's row must now show 6 even
		// though the child was inserted with 5.
		assertTrue(rowOf(list, "T4C").contains("<td class=\"directcode\">6</td>"));

		post(PATH, "operant", "delete", "id", idOf(list, "T4C"));
		list = get(PATH + "?pageSize=1000");
		assertNull(rowOf(list, "T4C"));
		assertNotNull(rowOf(list, "T4P"));
	}

	public void testDeletingABankDeletesTheBanksBelowIt() throws Exception {
		post(PATH, "operant", "insert", "bankcode", "T23P", "bankname", "T23 Parent", "parent", "", "directcode", "-1");
		String list = get(PATH + "?pageSize=1000");
		String parentLevel = list.replaceAll("(?s).*<td>(\\d+)</td>\\s*<td class=\"bankcode\">T23P</td>.*", "$1");
		post(PATH, "operant", "insert", "bankcode", "T23C", "bankname", "T23 Child", "parent", parentLevel, "directcode", "-1");
		// After T23P is deleted, a new root T23N is added. T23C must not appear in the list, which
		// shows it went with its parent and was not taken over by the new bank.
		post(PATH, "operant", "delete", "id", idOf(get(PATH + "?pageSize=1000"), "T23P"));
		post(PATH, "operant", "insert", "bankcode", "T23N", "bankname", "T23 New", "parent", "", "directcode", "-1");
		list = get(PATH + "?pageSize=1000");
		assertNull(rowOf(list, "T23P"));
		assertNull("the child went with its parent and is not the new bank's", rowOf(list, "T23C"));
	}

	public void testDuplicateBankCodeIsRefused() throws Exception {
		post(PATH, "operant", "insert", "bankcode", "T4D", "bankname", "T4 Dup 1", "parent", "", "directcode", "-1");
		String page = post(PATH, "operant", "insert", "bankcode", "T4D", "bankname", "T4 Dup 2", "parent", "", "directcode", "-1");
		assertTrue(page, page.contains(ToftException.convert("TOFT_22006", new Object[] { "T4D" })));
		assertFalse(get(PATH + "?pageSize=1000").contains("T4 Dup 2"));
	}

	public void testLongListShowsOnePage() throws Exception {
		for (int i = 0; i < 3; i++)
			post(PATH, "operant", "insert", "bankcode", "T4L" + i, "bankname", "T4 Long " + i, "parent", "", "directcode", "-1");
		String page = get(PATH + "?pageSize=2&pageNo=1");
		// With pageSize 2 and three banks added, page 1 shows just two bank rows and keeps pageNo
		// 1 in a hidden field.
		assertEquals(2, page.split("<tr class=\"bank\">", -1).length - 1);
		assertTrue(page.contains("<input type='hidden' name='pageNo' value='1'>"));
	}
}
