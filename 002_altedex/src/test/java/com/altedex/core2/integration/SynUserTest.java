package com.altedex.core2.integration;

import com.altedex.test.WebTestSupport;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Synchronising users between this program as the centre and a subsystem: a second instance of the
 * program in a JVM of its own, on a database of its own, registered by its address.
 */
public class SynUserTest extends WebTestSupport {

	private static final String SYN = "/core2/integration/synUser/SynUser.do";

	private static int subsystemPort;

	private static synchronized int subsystem() throws Exception {
		// Started once per JVM and shared. It runs on its own in-memory database, so its users are
		// separate from the centre's.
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
			// No database details are given: the subsystem is reached only through its address.
			post(IntegrationScreensTest.REGISTRY, "operant", "insert", "sysName", "T15 subsystem", "sysAddress", address, "dbUrl", "", "dbUsername", "",
					"dbPassword", "");
			Matcher system = Pattern.compile("<tr class=\"system\" id=\"(\\w+)\">\\s*<td>\\w+</td>\\s*<td class=\"sysName\">T15 subsystem</td>")
					.matcher(get(IntegrationScreensTest.REGISTRY));
			assertTrue(system.find());
			String sysid = system.group(1);
			String loginname = "<td class=\"loginname\">u15s</td>";
			assertFalse("not there yet", get(SYN + "?tempoperant=dlu&sysid=" + sysid).contains(loginname));

			// The ulu list carries the user's id in the checkbox value just before the login name
			// cell.
			Matcher user = Pattern.compile("value=\"(\\w+)\"/></td>\\s*" + loginname).matcher(get(SYN + "?tempoperant=ulu&sysid=" + sysid));
			assertTrue(user.find());
			String result = post(SYN, "tempoperant", "uu", "sysid", sysid, "ids", user.group(1));
			assertTrue(result, result.contains(loginname) && result.contains("<td class=\"isOk\">true</td>"));
			assertTrue(get(SYN + "?tempoperant=dlu&sysid=" + sysid).contains(loginname));

			result = post(SYN, "tempoperant", "uu", "sysid", sysid, "ids", user.group(1));
			// Synchronising the same user again fails because the subsystem already has that login
			// name.
			assertTrue("a login name the subsystem has is refused", result.contains("<td class=\"isOk\">false</td>") && result.contains("登录名】重复"));
		} finally {
			get("/logout.do");
		}
	}
}
