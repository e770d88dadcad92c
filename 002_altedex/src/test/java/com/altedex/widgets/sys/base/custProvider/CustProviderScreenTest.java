/*
 * Works on customers and suppliers, their bank accounts and their Excel import, as the
 * administrator. Customers are added and edited on CProviderManage.do and deleted with operant 6
 * and status 0. An account is tied to a customer through the customer's id in id_sys_clientafford.
 * customer builds a 27-column import row, and an import with one bad row stores none of its rows.
 */
package com.altedex.widgets.sys.base.custProvider;

import com.altedex.widgets.sys.base.BaseScreenTestSupport;

/**
 * Customers and suppliers and their bank accounts through the running program, and their Excel import.
 */
public class CustProviderScreenTest extends BaseScreenTestSupport {

	private static final String PATH = "/sys/base/custProvider/CProviderManage.do";

	private static final String ACCOUNTS = "/sys/base/custProvider/CProviderAccount.do";

	private static final String IMPORT = "/sys/base/custProvider/CProviderManage_importCustprovider.do";

	public void testCustomers() throws Exception {
		loginAsAdmin();
		post(PATH, "operant", "1", "id", "", "orgcode", "T4C1", "orgname", "T4甲公司", "tel", "1234");
		post(PATH, "operant", "1", "id", "", "orgcode", "T4C2", "orgname", "T4乙公司");
		assertEquals("代码T4C2已存在", msg(post(PATH, "operant", "1", "id", "", "orgcode", "T4C2", "orgname", "T4丙公司")));

		// Both customers match the code filter T4C, but only T4C1's name passes the name filter.
		String found = post("/sys/base/custProvider/CProviderManage_doQuery.do", "qOrgCode", "T4C", "qOrgName", "甲");
		assertNotNull(row(found, "orgcode", "T4C1"));
		assertNull(row(found, "orgcode", "T4C2"));

		String id = field(row(get(PATH), "orgcode", "T4C2"), "id");
		post(PATH, "operant", "2", "id", id, "orgcode", "T4C2", "orgname", "T4乙有限公司");
		assertNotNull(row(get(PATH), "orgname", "T4乙有限公司"));
		post(PATH, "operant", "6", "id", id, "status", "0");
		assertNull(row(get(PATH), "orgcode", "T4C2"));
	}

	public void testAccountsOfACustomer() throws Exception {
		loginAsAdmin();
		post(PATH, "operant", "1", "id", "", "orgcode", "T3C1", "orgname", "T3客户");
		String customer = field(row(get(PATH), "orgcode", "T3C1"), "id");
		post(ACCOUNTS, "operant", "1", "id", "", "id_sys_clientafford", customer, "accountcode", "T3A1", "accountname", "T3户一", "bankname", "T3银行");
		post(ACCOUNTS, "operant", "1", "id", "", "id_sys_clientafford", customer, "accountcode", "T3A2", "accountname", "T3户二", "bankname", "T3银行");
		assertEquals("账号T3A2已存在", msg(post(ACCOUNTS, "operant", "1", "id", "", "id_sys_clientafford", customer, "accountcode", "T3A2")));

		String list = get("/sys/base/custProvider/CProviderAccount_doQuery.do?id=" + customer);
		assertEquals(2, count(list, "account"));
		// The account row shows its customer by code and name.
		assertTrue(row(list, "accountcode", "T3A1").contains("T3C1 T3客户"));
		String id = field(row(list, "accountcode", "T3A2"), "id");
		// The edit changes T3A2's account code to T3A3 by id, so the later list finds the account
		// under its new code.
		post(ACCOUNTS, "operant", "2", "id", id, "accountcode", "T3A3", "accountname", "T3户三");
		post(ACCOUNTS, "operant", "6", "id", field(row(list, "accountcode", "T3A1"), "id"), "status", "0");
		// The accounts are queried again, this time by customer code instead of id, and only T3A3
		// may remain.
		list = post("/sys/base/custProvider/CProviderAccount_doQuery.do", "orgcode", "T3C1");
		assertEquals(1, count(list, "account"));
		assertNotNull(row(list, "accountcode", "T3A3"));

		// deleting the customer deletes its accounts
		post(PATH, "operant", "6", "id", customer, "status", "0");
		assertNull(row(get(ACCOUNTS), "accountcode", "T3A3"));
	}

	/** columns 0-26: code, name, ... 17 account, 18 account name, 19 bank, 20 CNAPS, 25 unite code, 26 bank type */
	private static String[] customer(String code, String name, String account, String cnaps) {
		// Each row fills the code, name, short name, account number, account name, bank, CNAPS
		// number, unite code and bank type, and leaves the other columns empty. The account name
		// is the customer's name.
		return cells(27, 0, code, 1, name, 2, name + "简称", 17, account, 18, name, 19, "T4开户行", 20, cnaps, 25, "T4U" + code, 26, "001");
	}

	public void testImportTwoCustomersAndRefuseAnEmptyCnaps() throws Exception {
		loginAsAdmin();
		String[] header = cells(27, 0, "单位代码", 1, "单位名称");
		// Only the first two header cells have titles; the rest stay empty.
		assertTrue(upload(IMPORT, xls(header, customer("T4I1", "T4导入一", "T4I1A", "102"), customer("T4I2", "T4导入二", "T4I2A", "103"))).startsWith("200"));
		String list = get(PATH);
		assertTrue(row(list, "orgcode", "T4I1").contains("T4导入一简称"));
		assertNotNull(row(list, "orgcode", "T4I2"));
		assertTrue(row(get(ACCOUNTS), "accountcode", "T4I2A").contains("T4I2 T4导入二"));

		String page = upload(IMPORT, xls(header, customer("T4I3", "T4导入三", "T4I3A", "104"), customer("T4I4", "T4导入四", "T4I4A", "")));
		// T4I4 on row 3 of the sheet has an empty CNAPS. The refusal also keeps T4I3 from being
		// stored.
		assertEquals("第3行：CNAPS号不可为空", msg(page));
		assertNull(row(get(PATH), "orgcode", "T4I3"));
	}
}
