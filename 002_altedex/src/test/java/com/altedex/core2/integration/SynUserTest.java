package com.altedex.core2.integration;

import com.altedex.test.WebTestSupport;
import com.altedex.utils.web.PathUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Synchronising users between this program as the centre and a subsystem: a second instance of the
 * program in a JVM of its own, on a database of its own, registered by its address.
 */
public class SynUserTest extends WebTestSupport {

	private static final String SYN = "/core2/integration/synUser/SynUser.do";

	private static int subsystemPort;

	/** The subsystem: starts the program on the database its system properties name and prints its port. */
	public static void main(String[] args) throws Exception {
		startServer();
		System.out.println("SUBSYSTEM PORT " + port);
		System.out.flush();
		while (System.in.read() >= 0)
			;
		System.exit(0);
	}

	private static synchronized int subsystem() throws Exception {
		if (subsystemPort > 0)
			return subsystemPort;
		File log = new File("target/subsystem15.log");
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				"-Ddatasource.1.url=jdbc:hsqldb:mem:subsystem;sql.syntax_ora=true;get_column_name=false;hsqldb.tx=mvcc",
				"-Drmi.currentHost=//localhost:0/dispatcher", "-DlisencePath=" + PathUtils.getLisencePath(), SynUserTest.class.getName());
		builder.redirectErrorStream(true).redirectOutput(log);
		final Process process = builder.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				process.destroy();
			}
		});
		Pattern started = Pattern.compile("SUBSYSTEM PORT (\\d+)");
		for (int i = 0; i < 240 && process.isAlive(); i++) {
			Matcher m = started.matcher(new String(Files.readAllBytes(log.toPath()), "UTF-8"));
			if (m.find())
				return subsystemPort = Integer.parseInt(m.group(1));
			Thread.sleep(500);
		}
		throw new IllegalStateException("the subsystem did not start, see " + log);
	}

	public void testUserAddedOnTheCentreAppearsOnTheSubsystemAfterSynchronising() throws Exception {
		String address = "http://localhost:" + subsystem();
		loginAsAdmin();
		try {
			post("/sys/au/user/User.do", "operant", "1", "id", "", "password", "E10ADC3949BA59ABBE56E057F20F883E", "code", "U15S", "name", "User U15S",
					"loginname", "u15s", "email", "", "orgid", "A001");
			post(IntegrationScreensTest.REGISTRY, "operant", "insert", "sysName", "T15 subsystem", "sysAddress", address, "dbUrl", "", "dbUsername", "",
					"dbPassword", "");
			Matcher system = Pattern.compile("<tr class=\"system\" id=\"(\\w+)\">\\s*<td>\\w+</td>\\s*<td class=\"sysName\">T15 subsystem</td>")
					.matcher(get(IntegrationScreensTest.REGISTRY));
			assertTrue(system.find());
			String sysid = system.group(1);
			String loginname = "<td class=\"loginname\">u15s</td>";
			assertFalse("not there yet", get(SYN + "?tempoperant=dlu&sysid=" + sysid).contains(loginname));

			Matcher user = Pattern.compile("value=\"(\\w+)\"/></td>\\s*" + loginname).matcher(get(SYN + "?tempoperant=ulu&sysid=" + sysid));
			assertTrue(user.find());
			String result = post(SYN, "tempoperant", "uu", "sysid", sysid, "ids", user.group(1));
			assertTrue(result, result.contains(loginname) && result.contains("<td class=\"isOk\">true</td>"));
			assertTrue(get(SYN + "?tempoperant=dlu&sysid=" + sysid).contains(loginname));

			result = post(SYN, "tempoperant", "uu", "sysid", sysid, "ids", user.group(1));
			assertTrue("a login name the subsystem has is refused", result.contains("<td class=\"isOk\">false</td>") && result.contains("登录名】重复"));
		} finally {
			get("/logout.do");
		}
	}
}
