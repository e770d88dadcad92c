/*
 * Adds two currencies and checks that a second currency with the same name is refused. It then
 * renames one and deletes the other with operant 6, working as the administrator.
 */
package com.altedex.widgets.sys.base.currency;

import com.altedex.widgets.sys.base.BaseScreenTestSupport;

/**
 * Currencies through the running program: add, duplicate refused, edit, logical delete.
 */
public class CurrencyScreenTest extends BaseScreenTestSupport {

	private static final String PATH = "/sys/base/currency/CurrencySetup.do";

	public void testAddEditAndDeleteCurrencies() throws Exception {
		loginAsAdmin();
		post(PATH, "operant", "1", "id", "", "currencyname", "T2欧元", "englishname", "T2 Euro", "currencysymbol", "#", "isocode", "T2E", "isnatural", "0");
		post(PATH, "operant", "1", "id", "", "currencyname", "T2日元", "englishname", "T2 Yen", "currencysymbol", "T2Y", "isocode", "T2J", "isnatural", "0");
		String list = get(PATH);
		assertTrue(row(list, "currencyname", "T2欧元"), row(list, "currencyname", "T2欧元").contains("<td>&amp;</td>"));
		assertNotNull(row(list, "currencyname", "T2日元"));

		String page = post(PATH, "operant", "1", "id", "", "currencyname", "T2日元", "englishname", "T2 Yen 2", "currencysymbol", "T2Z", "isocode", "T2K", "isnatural", "0");
		// The refusal rests on the name alone, because the English name, symbol and ISO code all
		// differ from the first T2日元.
		assertEquals("币种名称T2日元已存在", msg(page));

		// The ids come from the list read before the edit, which still holds both rows.
		String id = field(row(list, "currencyname", "T2日元"), "id");
		post(PATH, "operant", "2", "id", id, "currencyname", "T2日圆", "englishname", "T2 Yen", "currencysymbol", "T2Y", "isocode", "T2J", "isnatural", "0");
		post(PATH, "operant", "6", "id", field(row(list, "currencyname", "T2欧元"), "id"));
		list = get(PATH);
		assertNotNull(row(list, "currencyname", "T2日圆"));
		assertNull(row(list, "currencyname", "T2日元"));
		assertNull(row(list, "currencyname", "T2欧元"));
	}
}
