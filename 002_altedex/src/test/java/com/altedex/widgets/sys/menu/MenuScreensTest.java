/*
 * Exercises the menu administration screens over HTTP as the administrator. Most inserts go
 * through post and then done, which reads the id or status text that follows "完成: " on the answer
 * page. Later steps use that id to update, toggle or delete the row. The main page that relogin
 * returns is where disabled menus and directories must vanish, so each toggle is followed by a
 * fresh log-in. Codes and names carry a T7 prefix so the assertions match only this test's rows.
 */
package com.altedex.widgets.sys.menu;

import com.altedex.test.WebTestSupport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The menu screens through the running program: menu tree, menu directories, groups, resources,
 * dynamic menu types, modules, the skin switch and the tree demo.
 */
public class MenuScreensTest extends WebTestSupport {

	private static final String MENU = "/sys/menu/Menu.do";

	private static final String DIR = "/sys/menuManage/menuDir/MenuDir.do";

	/** the text after "完成: " on the done page */
	private static String done(String page) {
		// The pattern [^<]* stops at the next tag. A page without the done text fails the
		// assertion with the whole page as its message, which shows the server's error.
		Matcher m = Pattern.compile("完成: ([^<]*)<").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	/** the main page after logging out and in again */
	private String relogin() throws Exception {
		get("/logout.do");
		// The page returned after logging in is treated as the main page that carries the menu.
		return loginAsAdmin();
	}

	/** a menu entry under 17 opening the module screen (R1706), saved through the given screen */
	private String addEntry(String path, String code, String name, String dirType) throws Exception {
		// Every entry hangs under parent 17 as an item (isitem 1) that opens resource R1706 in
		// module SYS0001. Each starts enabled with status 1 and flag 1, and the id comes back from
		// the done page.
		return done(post(path, "operant", "insert", "parent", "17", "code", code, "name", name, "dirType", dirType, "isitem", "1",
				"resourceId", "R1706", "moduleId", "SYS0001", "status", "1", "flag", "1"));
	}

	public void testMenuTreeDisableLeavesTheMainPage() throws Exception {
		loginAsAdmin();
		String a = addEntry(MENU, "T7M1", "T7菜单一", "1");
		addEntry(MENU, "T7M2", "T7菜单二", "1");
		String list = get(MENU);
		assertTrue(list, list.contains("T7菜单一") && list.contains("T7菜单二"));
		// A new, enabled entry shows on the main page after logging in again.
		assertTrue(relogin().contains("T7菜单一"));

		// On Menu_run, flag 0 disables an entry and flag 1 enables it, and the done text names the
		// result.
		assertEquals("已停用", done(post("/sys/menu/Menu_run.do", "id", a, "flag", "0")));
		String main = relogin();
		// Disabling one entry must remove only that entry from the main page, so the second entry
		// stays.
		assertFalse(main.contains("T7菜单一"));
		assertTrue(main.contains("T7菜单二"));
		assertEquals("已启用", done(post("/sys/menu/Menu_run.do", "id", a, "flag", "1")));
		assertTrue(relogin().contains("T7菜单一"));
	}

	public void testDisabledMenuDirectoryLeavesTheMainPage() throws Exception {
		loginAsAdmin();
		String id = addEntry(DIR, "T7D1", "T7目录一", "1");
		String main = relogin();
		// The directory shows as a link, and the path of the module screen it opens appears on the
		// page too.
		assertTrue(main, main.contains("T7目录一</a>") && main.contains("/sys/module/Module.do"));
		// On MenuDir_run a flag of 1 is answered with 已停用, and the parent must be sent along with
		// the id.
		assertEquals("已停用", done(post("/sys/menuManage/menuDir/MenuDir_run.do", "id", id, "flag", "1", "parent", "17")));
		assertFalse(relogin().contains("T7目录一"));
	}

	public void testMenuDirectoriesOfBusinessMenus() throws Exception {
		loginAsAdmin();
		// Business directories sit at the root (parent 0) with dirType 0 and are not items.
		String a = done(post(DIR, "operant", "insert", "parent", "0", "code", "T7B1", "name", "T7业务一", "dirType", "0", "isitem", "0",
				"status", "1", "flag", "1"));
		done(post(DIR, "operant", "insert", "parent", "0", "code", "T7B2", "name", "T7业务二", "dirType", "0", "isitem", "0", "status",
				"1", "flag", "1"));
		// Reusing the code T7B1 is refused with the code-exists message, and the name T7业务三 must
		// not reach the list.
		String page = post(DIR, "operant", "insert", "parent", "0", "code", "T7B1", "name", "T7业务三", "dirType", "0");
		assertTrue(page, page.contains("编码T7B1已存在"));
		done(post(DIR, "operant", "update", "id", a, "parent", "0", "code", "T7B1", "name", "T7业务一改"));
		String list = get(DIR);
		assertTrue(list, list.contains("T7业务一改") && list.contains("T7业务二") && !list.contains("T7业务三"));

		// Delete is refused while the directory is enabled. The next step disables it with flag 1,
		// so the delete after that goes through.
		assertTrue(post(DIR, "operant", "delete", "id", a).contains("只能删除已停用的目录"));
		done(post("/sys/menuManage/menuDir/MenuDir_run.do", "id", a, "flag", "1", "parent", "0"));
		post(DIR, "operant", "delete", "id", a);
		list = get(DIR);
		assertFalse(list.contains("T7业务一改"));
		assertTrue(list.contains("T7业务二"));
	}

	public void testMenuGroups() throws Exception {
		loginAsAdmin();
		String to = "/sys/menuManage/menuGroup/MenuGroup.do";
		String a = done(post(to, "operant", "insert", "code", "T7G1", "name", "T7分组一"));
		done(post(to, "operant", "insert", "code", "T7G2", "name", "T7分组二"));
		// Groups are checked by name: T7G3 is a new code, yet the insert is refused because the
		// name T7分组二 is already taken.
		assertTrue(post(to, "operant", "insert", "code", "T7G3", "name", "T7分组二").contains("名称T7分组二已存在"));
		done(post(to, "operant", "update", "id", a, "code", "T7G1", "name", "T7分组一改"));
		// pageSize=100 keeps the new groups off later pages.
		String list = get(to + "?pageSize=100");
		assertTrue(list, list.contains("T7分组一改") && list.contains("T7分组二") && !list.contains("T7G3"));
		done(post(to, "operant", "delete", "id", a));
		assertFalse(get(to + "?pageSize=100").contains("T7G1"));
	}

	public void testMenuResourcesAndSearch() throws Exception {
		loginAsAdmin();
		String to = "/sys/menuManage/menuResource/MenuResource.do";
		done(post(to, "operant", "insert", "code", "T7R1", "name", "T7资源一", "path", "/sys/module/Module.do", "moduleId", "SYS0001"));
		done(post(to, "operant", "insert", "code", "T7R2", "name", "T7资源二", "path", "/sys/spin/SpinChange.do", "moduleId", "SYS0001"));
		// Resource codes must be unique, so a second T7R1 is refused.
		assertTrue(post(to, "operant", "insert", "code", "T7R1", "name", "T7资源三").contains("编码T7R1已存在"));
		// The code part T7R matches both resources, so the name part 资源二 alone leaves T7资源一 out of
		// the result.
		String found = post("/sys/menuManage/menuResource/MenuResource_query.do", "queryMenuResCode", "T7R", "queryMenuResName", "资源二");
		assertTrue(found, found.contains("T7资源二") && !found.contains("T7资源一"));
	}

	public void testDynamicMenuTypes() throws Exception {
		loginAsAdmin();
		String to = "/sys/dynamicMenu/DynamicMenu.do";
		String a = done(post(to, "operant", "insert", "menutype", "T7T1", "typename", "T7类型一", "parent", "17", "menupath", "/x.do", "status", "1"));
		done(post(to, "operant", "insert", "menutype", "T7T2", "typename", "T7类型二", "parent", "17", "menupath", "/y.do", "status", "1"));
		// A menutype already used is refused even with a new type name.
		assertTrue(post(to, "operant", "insert", "menutype", "T7T2", "typename", "T7类型三", "status", "1").contains("菜单类型T7T2已存在"));
		// Operant 6 with status 0 takes type one out of the list, while type two stays.
		post(to, "operant", "6", "id", a, "status", "0");
		String list = get(to);
		assertTrue(list, list.contains("T7类型二") && !list.contains("T7类型一") && !list.contains("T7类型三"));
	}

	public void testModules() throws Exception {
		loginAsAdmin();
		String to = "/sys/module/Module.do";
		// Modules take their id from the form, so the test picks T7MOD1 itself, and a second
		// insert with that id is refused.
		done(post(to, "operant", "insert", "id", "T7MOD1", "name", "T7模块一"));
		done(post(to, "operant", "insert", "id", "T7MOD2", "name", "T7模块二"));
		assertTrue(post(to, "operant", "insert", "id", "T7MOD1", "name", "T7模块三").contains("编码T7MOD1已存在"));
		done(post(to, "operant", "update", "id", "T7MOD2", "name", "T7模块二改"));
		done(post(to, "operant", "delete", "id", "T7MOD1"));
		String list = get(to);
		assertTrue(list, list.contains("T7模块二改") && !list.contains("T7MOD1"));
	}

	public void testSkinSwitch() throws Exception {
		loginAsAdmin();
		// One update for user U9999 changes both the stored skin (spin) and the skin of the
		// current session (sessionSpin).
		String page = post("/sys/spin/SpinChange.do", "operant", "update", "id", "U9999", "spinName", "blue");
		assertTrue(page, page.contains("<span class=\"spin\">blue</span>") && page.contains("<span class=\"sessionSpin\">blue</span>"));
		assertTrue(get("/sys/spin/SpinChange.do").contains("<span class=\"spin\">blue</span>"));
		post("/sys/spin/SpinChange.do", "operant", "update", "id", "U9999", "spinName", "green");
		// After switching to green and logging in again, both spans show green, so the choice
		// outlasts the session.
		relogin();
		page = get("/sys/spin/SpinChange.do");
		assertTrue(page, page.contains("<span class=\"spin\">green</span>") && page.contains("<span class=\"sessionSpin\">green</span>"));
	}

	public void testTreeDemo() throws Exception {
		loginAsAdmin();
		String to = "/sys/treedemo/TreeDemo.do";
		assertTrue(get(to + "?parentid=0").contains("根节点"));
		// Tree ids extend the parent's id: a child of 0001 gets an 8-character id that starts with
		// 0001, as the check below shows.
		String a = done(post(to, "operant", "insert", "parentid", "0001", "name", "T7节点一"));
		done(post(to, "operant", "insert", "parentid", "0001", "name", "T7节点二"));
		assertTrue(a, a.startsWith("0001") && a.length() == 8);
		done(post(to, "operant", "update", "id", a, "name", "T7节点一改"));
		String tree = get(to + "?parentid=0001");
		assertTrue(tree, tree.contains("T7节点一改") && tree.contains("T7节点二"));
		done(post(to, "operant", "delete", "id", a));
		assertFalse(get(to + "?parentid=0001").contains("T7节点一改"));
	}
}
