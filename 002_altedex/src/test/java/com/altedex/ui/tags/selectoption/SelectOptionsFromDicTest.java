/*
 * Adds a top-level bank, reads its numeric code from the parent select on the bank form, and adds
 * a second bank under that code. It then checks that the form lists the child with the parent's
 * code followed by 0001.
 */
package com.altedex.ui.tags.selectoption;

import com.altedex.test.WebTestSupport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The bank form's parent select, rendered from dictionary Bank.
 */
public class SelectOptionsFromDicTest extends WebTestSupport {

	private static final String BANKS = "/sys/base/bank/BankSet.do";

	public void testBankFormListsBanksFromDictionary() throws Exception {
		loginAsAdmin();
		post(BANKS, "operant", "insert", "bankcode", "T8B1", "bankname", "T8 Bank One", "parent", "", "directcode", "-1");
		String form = get("/widgets/sys/base/bank/form.jsp");
		// The first bank has an empty parent, so it appears as a top-level option; the pattern
		// captures its digits-only value.
		Matcher option = Pattern.compile("<option value='(\\d+)'>T8 Bank One</option>").matcher(form);
		assertTrue(form, option.find());

		post(BANKS, "operant", "insert", "bankcode", "T8B2", "bankname", "T8 Bank Two", "parent", option.group(1), "directcode", "-1");
		form = get("/widgets/sys/base/bank/form.jsp?parent=" + option.group(1));
		// The child's value is the parent's code with 0001 appended: a parent coded 12 gives
		// 120001.
		assertTrue("a bank saved after the first page shows", form.contains("<option value='" + option.group(1) + "0001'>T8 Bank Two</option>"));
	}
}
