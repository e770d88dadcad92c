/*
 * Starts a second instance of the program, at most once per JVM, on its own in-memory database,
 * and checks user synchronisation between it and this program. The first test uses the SynUser
 * screen: it adds a user here, registers the other instance by address, compares the user lists,
 * pushes the user, and sees a second push refused. The second test calls SynUser directly: it
 * copies a user over, sends a password change with RmiServlet switched to the subsystem role, and
 * then reads the other instance's copy back.
 */
package com.altedex.core2.integration;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.integration.remote.RmiServlet;
import com.altedex.core2.integration.synUser.SynUser;
import com.altedex.test.WebTestSupport;
import com.altedex.utils.Md5;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Synchronising users between this program as the centre and a subsystem: a second instance of the
 * program in a JVM of its own, on a database of its own, registered by its address.
 */
public class SynUserTest extends WebTestSupport {

	/**
	 * The tempoperant parameter picks the action: "dlu" lists the other instance's users, "ulu"
	 * lists local users with their ids, and "uu" pushes the chosen ids.
	 */
	private static final String SYN = "/core2/integration/synUser/SynUser.do";

	/**
	 * Zero means the other instance has not been started yet; the field is static, so both tests
	 * share one instance.
	 */
	private static int subsystemPort;

	/**
	 * Synchronized so that two callers cannot both see zero and start two instances; later calls
	 * return the stored port.
	 */
	private static synchronized int subsystem() throws Exception {
		if (subsystemPort == 0)
			subsystemPort = startProgram("jdbc:hsqldb:mem:subsystem;sql.syntax_ora=true;get_column_name=false;hsqldb.tx=mvcc",
					new File("target/subsystem15.log")).port;
		return subsystemPort;
	}

	public void testUserAddedOnTheCentreAppearsOnTheSubsystemAfterSynchronising() throws Exception {
		String address = "http://localhost:" + subsystem();
		loginAsAdmin();
		try {
			post("/sys/au/user/User.do", "operant", "1", "id", "", "password", "E1DB6F0379E148A24BE84916D1457BD0", "code", "U15S", "name", "User U15S",
					"loginname", "u15s", "email", "", "orgid", "A001");
			// The database fields are empty, so this system is known only by its address.
			post(IntegrationScreensTest.REGISTRY, "operant", "insert", "sysName", "T15 subsystem", "sysAddress", address, "dbUrl", "", "dbUsername", "",
					"dbPassword", "");
			Matcher system = Pattern.compile("<tr class=\"system\" id=\"(\\w+)\">\\s*<td>\\w+</td>\\s*<td class=\"sysName\">T15 subsystem</td>")
					.matcher(get(IntegrationScreensTest.REGISTRY));
			assertTrue(system.find());
			String sysid = system.group(1);
			String loginname = "<td class=\"loginname\">u15s</td>";
			// Before the push, the other instance's user list has no u15s.
			assertFalse("not there yet", get(SYN + "?tempoperant=dlu&sysid=" + sysid).contains(loginname));

			// On the local list, the checkbox value just before the login-name cell is the user's
			// id, which is what "uu" takes.
			Matcher user = Pattern.compile("value=\"(\\w+)\"/></td>\\s*" + loginname).matcher(get(SYN + "?tempoperant=ulu&sysid=" + sysid));
			assertTrue(user.find());
			// The result page has one row per pushed user, with its login name and an isOk cell.
			String result = post(SYN, "tempoperant", "uu", "sysid", sysid, "ids", user.group(1));
			assertTrue(result, result.contains(loginname) && result.contains("<td class=\"isOk\">true</td>"));
			assertTrue(get(SYN + "?tempoperant=dlu&sysid=" + sysid).contains(loginname));

			// Pushing the same user again fails on the other side because the login name already
			// exists there, so the row shows isOk false and the "登录名】重复" message.
			result = post(SYN, "tempoperant", "uu", "sysid", sysid, "ids", user.group(1));
			assertTrue("a login name the subsystem has is refused", result.contains("<td class=\"isOk\">false</td>") && result.contains("登录名】重复"));
		} finally {
			get("/logout.do");
		}
	}

	public void testPasswordChangedOnASubsystemReachesTheCentresCopyOfTheUser() throws Exception {
		String centre = "http://localhost:" + subsystem();
		loginAsAdmin();
		try {
			post("/sys/au/user/User.do", "operant", "1", "id", "", "password", Md5.md5("123456"), "code", "U15P", "name", "User U15P", "loginname", "u15p",
					"email", "", "orgid", "A001");
		} finally {
			get("/logout.do");
		}
		// Reads the new user's id straight from this program's own database (data source "1").
		String id = String.valueOf(DbUtils.selectValue("select ID from SYS_USER where LOGINNAME = 'u15p'", "1"));
		SynUser synUser = new SynUser();
		// localToRemote returns a list of result maps; the first one holds the outcome for this
		// user.
		assertEquals("true", String.valueOf(((Map) synUser.localToRemote(id, centre).get(0)).get("isOk")));

		// applicationType "2" with hessianUrl set to the other instance makes synPassword run as a
		// subsystem reporting to that centre. Both static values are restored in finally so later
		// tests keep the defaults.
		String type = RmiServlet.applicationType, hessianUrl = RmiServlet.hessianUrl;
		RmiServlet.applicationType = "2";
		RmiServlet.hessianUrl = centre;
		try {
			synUser.synPassword(id, Md5.md5("654321"));
		} finally {
			RmiServlet.applicationType = type;
			RmiServlet.hessianUrl = hessianUrl;
		}
		String password = null;
		// Scans every user on the other instance; if u15p is missing, password stays null and the
		// assertion below fails.
		for (Iterator it = synUser.getRemoteUser(centre).iterator(); it.hasNext();) {
			Map user = (Map) it.next();
			if ("u15p".equals(user.get("LOGINNAME")))
				password = (String) user.get("PASSWORD");
		}
		assertEquals("the centre's copy has a new id of its own", Md5.md5("654321"), password);
	}
}
