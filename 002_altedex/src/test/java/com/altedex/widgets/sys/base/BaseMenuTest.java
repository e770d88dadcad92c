package com.altedex.widgets.sys.base;

/**
 * The administrator's menu has an entry for each base data screen, and each opens.
 */
public class BaseMenuTest extends BaseScreenTestSupport {

	public void testEachScreenOpensFromTheMenu() throws Exception {
		String main = loginAsAdmin();
		String[] screens = { "币种", "汇率", "银行", "客商", "客商账号", "业务代码", "系统代码", "机构", "机构（服务）", "部门", "员工", "业务功能登记", "系统参数" };
		for (String screen : screens) {
			String path = href(main, screen);
			assertNotNull(screen, path);
			String page = get(path);
			// A screen counts as opened only when the response status is 200 and the page shows no
			// msg or errorMessage text.
			assertTrue(screen + ": " + page, page.startsWith("200") && msg(page).length() == 0);
		}
	}
}
