/*
 * Drives the integration screens over HTTP as the administrator, registering this running program
 * as another system under its own address and a chosen JDBC URL. register posts the registry form
 * and scrapes the new row's id from the list, and the tests build on that id to check databases,
 * list online users, switch the active system, read the monitor, and register and authorise
 * services. Several tests change static fields of RmiServlet and restore them in finally blocks,
 * because those fields are shared by every later call in the JVM. setUp logs in before each test
 * and tearDown logs out after it.
 */
package com.altedex.core2.integration;

import com.altedex.core2.ToftConfig;
import com.altedex.core2.integration.onLineUser.UserOnLine;
import com.altedex.core2.integration.remote.RmiClient;
import com.altedex.core2.integration.remote.RmiServlet;
import com.altedex.core2.integration.services.ServicesAuth;
import com.altedex.core2.integration.synUser.SynUser;
import com.altedex.test.WebTestSupport;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The integration screens through the running program, as the administrator; the other system is this
 * program itself, registered with its own address and database.
 */
public class IntegrationScreensTest extends WebTestSupport {

	/**
	 * Other actions of the registry are derived from this path by replacing ".do", and SynUserTest
	 * reads it too, so it stays package-visible.
	 */
	static final String REGISTRY = "/core2/integration/server/Integration.do";

	/**
	 * SERVICES and AUTH are directory prefixes; each test appends the action name it needs.
	 */
	static final String SERVICES = "/core2/servicesmanage/serviceslogin/";

	static final String AUTH = "/core2/servicesmanage/servicesauth/";

	/** registers a system with this program's address and returns its id */
	String register(String name, String dbUrl) throws Exception {
		// The address is this program's own port, so every remote call to the registered system
		// comes back to the program under test.
		post(REGISTRY, "operant", "insert", "sysName", name, "sysAddress", "http://localhost:" + port, "dbUrl", dbUrl, "dbUsername", "SA",
				"dbPassword", "");
		String list = get(REGISTRY);
		// The name is placed into the pattern unescaped, so it must hold no regex metacharacters;
		// group 1 is the id attribute of the row whose sysName cell equals the name.
		Matcher m = Pattern.compile("<tr class=\"system\" id=\"(\\w+)\">\\s*<td>\\w+</td>\\s*<td class=\"sysName\">" + name + "</td>").matcher(list);
		// The whole page is the failure message, so a missing row shows what was listed instead.
		assertTrue(list, m.find());
		return m.group(1);
	}

	static String ownDatabase() throws Exception {
		// Data source "1" is the key DbUtils is given elsewhere, so a system registered with this
		// URL reads the program's own database.
		return ToftConfig.getConfig().getDataSource("1").getUrl();
	}

	@Override
	protected void setUp() throws Exception {
		// The base class is set up before the admin login is sent through it.
		super.setUp();
		loginAsAdmin();
	}

	@Override
	protected void tearDown() throws Exception {
		get("/logout.do");
	}

	public void testRegisterThisProgramAndTestItsDatabase() throws Exception {
		register("T15 registry", ownDatabase());
		// For example "/core2/integration/server/Integration.do" becomes
		// "/core2/integration/server/Integration_testDatabase.do".
		String test = REGISTRY.replace(".do", "_testDatabase.do");
		assertTrue(post(test, "dbUrl", ownDatabase(), "dbUsername", "SA", "dbPassword", "").contains("(true)"));
		// HSQLDB's ifexists=true refuses to create a missing database, so this connection fails
		// and the page reports "(false)".
		assertTrue(post(test, "dbUrl", "jdbc:hsqldb:mem:t15none;ifexists=true", "dbUsername", "SA", "dbPassword", "").contains("(false)"));
	}

	public void testOnlineUsersOfASystemThroughHessianAndRmi() throws Exception {
		String id = register("T15 online", ownDatabase());
		// A second test instance acts as another client, so user 1001 is logged in alongside the
		// admin and shows up in the online list.
		IntegrationScreensTest user = new IntegrationScreensTest();
		assertTrue(user.login("1001", "123456").contains("/logout.do"));
		try {
			String page = get("/core2/integration/onLineUser/UserOnLine.do?sysid=" + id);
			assertTrue(page, page.contains("<td class=\"loginname\">1001</td>"));
			// The same lookup is then made directly through RmiClient with remoteType "2" instead
			// of the default "1"; the inner finally puts "1" back even if the assertion fails.
			RmiServlet.remoteType = "2";
			try {
				Map users = (Map) new RmiClient().execute(UserOnLine.class.getName(), "getOnlineUser", new Object[0]);
				assertTrue(String.valueOf(users), String.valueOf(users).contains("LOGINNAME=1001"));
			} finally {
				RmiServlet.remoteType = "1";
			}
		} finally {
			// Logs out user 1001 even when an assertion above fails, so later tests do not see an
			// extra online user.
			user.get("/logout.do");
		}
	}

	public void testOnlyTheMethodsTheSystemsCallEachOtherAreServed() throws Exception {
		String system = "http://localhost:" + port;
		// getAllUser is answered with a non-null result, while getLocalUser comes back null, so
		// only methods meant for remote calls are served.
		assertNotNull(new RmiClient().execute(system, SynUser.class.getName(), "getAllUser", new Object[0]));
		assertNull("not called remotely", new RmiClient().execute(system, SynUser.class.getName(), "getLocalUser", new Object[0]));
		// The same two calls are repeated with remoteType "2" and no explicit address, and the
		// default "1" is restored afterwards.
		RmiServlet.remoteType = "2";
		try {
			assertNotNull(new RmiClient().execute(SynUser.class.getName(), "getAllUser", new Object[0]));
			assertNull("not called remotely", new RmiClient().execute(SynUser.class.getName(), "getLocalUser", new Object[0]));
		} finally {
			RmiServlet.remoteType = "1";
		}
	}

	public void testSwitchingRunsTheNextQueryOnTheSystemsDatabase() throws Exception {
		// A separate in-memory database with a SYS_INTEGRATION table of its own, holding one row
		// that exists only there, shows which database the registry list was read from.
		String other = "jdbc:hsqldb:mem:t15switch;sql.syntax_ora=true";
		Connection conn = DriverManager.getConnection(other, "SA", "");
		Statement st = conn.createStatement();
		st.execute("create table SYS_INTEGRATION (ID varchar(50), SYS_NAME varchar(200), SYS_ADDRESS varchar(400), DB_URL varchar(400),"
				+ " DB_USERNAME varchar(100), DB_PASSWORD varchar(100))");
		st.execute("insert into SYS_INTEGRATION (ID, SYS_NAME) values ('T15X', 'T15 only there')");
		// The row must outlive this connection, because the registry pages read it later through
		// the program.
		conn.close();
		String id = register("T15 switch", other);

		String page = get("/core2/integration/change/ChangeSystem.do?sysid=" + id);
		// The tempered pattern stays inside the system's own row, up to its closing tr, and looks
		// for the in-use marker "使用中" there.
		assertTrue(page, Pattern.compile("id=\"" + id + "\">(?:(?!</tr>).)*使用中", Pattern.DOTALL).matcher(page).find());
		String list = get(REGISTRY);
		// After the switch the list comes from the other database: its own row appears and the
		// registration made here does not.
		assertTrue(list, list.contains("T15 only there") && !list.contains("T15 switch"));

		get("/core2/integration/change/ChangeSystem.do?sysid=1");
		list = get(REGISTRY);
		assertTrue(list, !list.contains("T15 only there") && list.contains("T15 switch"));
	}

	public void testSwitchingToAnUnreachableDatabaseSaysSo() throws Exception {
		// The URL points at a missing database that ifexists=true will not create, so the switch
		// cannot connect.
		String id = register("T15 unreachable", "jdbc:hsqldb:mem:t15none;ifexists=true");
		String page = get("/core2/integration/change/ChangeSystem.do?sysid=" + id);
		assertTrue(page, page.contains("cannot be reached"));
	}

	public void testMonitorShowsMemoryAndDatabaseSessions() throws Exception {
		register("T15 monitor", ownDatabase());
		String page = get("/core2/integration/systemInfo/systemInfo.do");
		// Group 1 captures the total memory of the registered system's row and group 2 the session
		// total that follows it. Both must parse as positive numbers.
		Matcher m = Pattern.compile("<td class=\"name\">T15 monitor</td>\\s*<td class=\"totalMemory\">(\\d+)</td>.*?<td class=\"total\">(\\d+)</td>",
				Pattern.DOTALL).matcher(page);
		assertTrue(page, m.find());
		assertTrue(Long.parseLong(m.group(1)) > 0 && Integer.parseInt(m.group(2)) > 0);
	}

	/** registers a service of the system and returns its id */
	private String service(String system, String code, String method) throws Exception {
		// An empty id makes this an insert; every service points at UserOnLine and differs only in
		// code and method name.
		post(SERVICES + "Serviceslogin.do", "operant", "insert", "id", "", "code", code, "services_name", code + " name", "integration_id", system,
				"classpath", UserOnLine.class.getName(), "methodname", method, "services_dis", "");
		String list = get(SERVICES + "Serviceslogin_query.do?queryServicesloginCode=" + code);
		// The query page is filtered by code, and group 1 is the id of the row whose code cell
		// matches.
		Matcher m = Pattern.compile("<tr class=\"service\" id=\"(\\w+)\">\\s*<td class=\"code\">" + code + "</td>").matcher(list);
		assertTrue(list, m.find());
		return m.group(1);
	}

	public void testRegisterAServiceAndTestItOnTheSystem() throws Exception {
		String system = register("T15 services", ownDatabase());
		service(system, "T15S1", "getOnlineUser");
		// A second insert under the same code is refused with the duplicate-code message "服务代码重复".
		String page = post(SERVICES + "Serviceslogin.do", "operant", "insert", "code", "T15S1", "services_name", "another");
		assertTrue(page, page.contains("服务代码重复"));

		String test = SERVICES + "Serviceslogin_testServices.do";
		// The test action calls the method on the registered system: an existing method reports
		// "(true)" and an unknown one "(false)".
		assertTrue(post(test, "integration_id", system, "classpath", UserOnLine.class.getName(), "methodname", "getOnlineUser").contains("(true)"));
		assertTrue(post(test, "integration_id", system, "classpath", UserOnLine.class.getName(), "methodname", "noSuchMethod").contains("(false)"));
	}

	public void testAuthoriseAServiceForASystem() throws Exception {
		String system = register("T15 auth", ownDatabase());
		String service = service(system, "T15A1", "getOnlineUser");
		// A page size of 1000 keeps the new service on the single page that is fetched.
		String list = AUTH + "Servicesauth_listsuitservicesWithThisDuty.do?pageSize=1000&id=" + system;
		// Matches only when the service's own row has its ischecked cell set to TRUE.
		Pattern checked = Pattern.compile("id=\"" + service + "\">(?:(?!</tr>).)*<td class=\"ischecked\">TRUE", Pattern.DOTALL);
		assertFalse(checked.matcher(get(list)).find());

		// The type "false->true" grants the service to the system, and "true->false" below revokes
		// it.
		post(AUTH + "Servicesauth_dosetsuitservicesWithThisDuty.do", "checkid", system, "id", service, "type", "false->true");
		assertTrue(checked.matcher(get(list)).find());
		// Services are looked up by host and port plus service code, and the returned map holds
		// the class path under CLASSPATH.
		assertEquals(UserOnLine.class.getName(), new ServicesAuth().getServicesInfo("localhost:" + port, "T15A1").get("CLASSPATH"));
		// asked of the centre, known here by another name, with this system's own address
		String current = RmiServlet.currentHost, remote = RmiServlet.remoteHost, hessianUrl = RmiServlet.hessianUrl;
		RmiServlet.currentHost = "//localhost:1099/dispatcher";
		RmiServlet.remoteHost = "//127.0.0.1:1099/dispatcher";
		RmiServlet.hessianUrl = "http://127.0.0.1:" + port;
		try {
			// Only the code is given here; the host comes from the RmiServlet fields set just
			// above.
			assertEquals(UserOnLine.class.getName(), new ServicesAuth().getRemoteServicesInfo("T15A1").get("CLASSPATH"));
		} finally {
			RmiServlet.currentHost = current;
			RmiServlet.remoteHost = remote;
			RmiServlet.hessianUrl = hessianUrl;
		}
		String page = post(SERVICES + "Serviceslogin.do", "operant", "delete", "id", service);
		// While the service is authorised, deleting it is refused with "该服务正被系统使用" and the service
		// stays.
		assertTrue("an authorised service stays", page.contains("该服务正被系统使用"));

		post(AUTH + "Servicesauth_dosetsuitservicesWithThisDuty.do", "checkid", system, "id", service, "type", "true->false");
		// After revoking, the row no longer shows TRUE, which returns it to the state checked
		// before the grant.
		assertFalse(checked.matcher(get(list)).find());
	}
}
