/*
 * Creates test currencies through the currency screen, then sets, changes and deletes the rate of
 * a non-base currency, checking the rate list after each step. The currency posted with isnatural
 * 1 is listed at rate 1 without a rate being saved for it. form follows the currency's "Set rate"
 * link from the list. save posts that form's cid and ID back with a new rate.
 */
package com.altedex.widgets.sys.base.rate;

import com.altedex.widgets.sys.base.BaseScreenTestSupport;

/**
 * Exchange rates through the running program: the base currency's rate 1, a rate set, changed and deleted from the form of
 * the chosen currency, and a rate that is too long.
 */
public class ExchangeRateScreenTest extends BaseScreenTestSupport {

	private static final String PATH = "/sys/base/rate/ExchangeRateSet.do";

	private static final String CURRENCY = "/sys/base/currency/CurrencySetup.do";

	/** the rate form of the currency, opened from the list */
	private String form(String currency) throws Exception {
		return get(href(row(get(PATH), "currencyname", currency), "Set rate"));
	}

	private void save(String form, String rate) throws Exception {
		// STATUS and FLAG go out fixed at 1; only the rate changes between calls.
		post(PATH, "flag", "1", "posi", "rate", "cid", field(form, "cid"), "ID", field(form, "ID"), "STATUS", "1", "FLAG", "1", "EXCHANGERATE", rate);
	}

	public void testRatesOfTwoCurrencies() throws Exception {
		loginAsAdmin();
		post(CURRENCY, "operant", "1", "id", "", "currencyname", "T1本币", "englishname", "T1 Base", "currencysymbol", "T1B", "isocode", "T1B", "isnatural", "1");
		post(CURRENCY, "operant", "1", "id", "", "currencyname", "T1外币", "englishname", "T1 Other", "currencysymbol", "T1O", "isocode", "T1O", "isnatural", "0");
		assertTrue(row(get(PATH), "currencyname", "T1本币").contains("<td class=\"exchangerate\">1.00000000</td>"));

		// The rate carries a thousands separator, and "7,123.5" is listed as 7123.50000000, with
		// eight decimal places.
		save(form("T1外币"), "7,123.5");
		assertTrue(row(get(PATH), "currencyname", "T1外币").contains("<td class=\"exchangerate\">7123.50000000</td>"));
		// The reopened form shows the stored rate, and the next save changes it to 7.1.
		String form = form("T1外币");
		assertEquals("7123.50000000", field(form, "EXCHANGERATE"));
		save(form, "7.1");
		assertTrue(row(get(PATH), "currencyname", "T1外币").contains("<td class=\"exchangerate\">7.10000000</td>"));

		form = get(href(row(get(PATH), "currencyname", "T1外币"), "Delete"));
		// Operant delete clears the rate: the row then shows an empty rate cell, while the base
		// currency keeps 1.
		post(PATH, "flag", "1", "posi", "rate", "cid", field(form, "cid"), "ID", field(form, "ID"), "operant", "delete", "EXCHANGERATE", "7.1");
		String list = get(PATH);
		assertTrue(row(list, "currencyname", "T1外币").contains("<td class=\"exchangerate\"></td>"));
		assertTrue(row(list, "currencyname", "T1本币").contains("<td class=\"exchangerate\">1.00000000</td>"));
	}

	public void testRateOfMoreThan27CharactersIsRefused() throws Exception {
		loginAsAdmin();
		post(CURRENCY, "operant", "1", "id", "", "currencyname", "T1长", "englishname", "T1 Long", "currencysymbol", "T1L", "isocode", "T1L", "isnatural", "0");
		String form = form("T1长");
		// Written with separators, this value is 30 characters long, over the 27 the test name
		// gives. It is refused, and the currency's rate cell stays empty.
		assertEquals("汇率位数超过限制", msg(post(PATH, "flag", "1", "posi", "rate", "cid", field(form, "cid"), "ID", "", "EXCHANGERATE", "1,234,567,890,123,456,789.1234")));
		assertTrue(row(get(PATH), "currencyname", "T1长").contains("<td class=\"exchangerate\"></td>"));
	}
}
