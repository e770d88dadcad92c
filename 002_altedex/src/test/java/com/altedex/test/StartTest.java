package com.altedex.test;

import java.io.File;
import java.nio.file.Files;

/**
 * The program starts and its start URL answers with the login page; on a file database it starts again
 * after a stop with what was saved before.
 */
public class StartTest extends WebTestSupport {

	public void testStartUrlServesLoginPage() throws Exception {
		String page = get("/");
		assertTrue(page, page.startsWith("200"));
		assertTrue(page, page.contains("name=\"userId\""));
		assertTrue(page, page.contains("name=\"password\""));
		assertTrue("accounts from MultiAccountInit", page.contains("<option value=\"1\">"));
	}

	public void testStartsAgainOnItsOwnDatabase() throws Exception {
		String database = "jdbc:hsqldb:file:" + Files.createTempDirectory("toft") + "/toft;sql.syntax_ora=true;get_column_name=false;hsqldb.tx=mvcc";
		Program program = startProgram(database, new File("target/restart1.log"));
		site = "http://localhost:" + program.port;
		loginAsAdmin();
		post("/sys/base/bank/BankSet.do", "operant", "insert", "bankcode", "S1R", "bankname", "S1 Restart", "parent", "", "directcode", "5");
		program.process.destroy(); // as Ctrl-C stops mvn jetty:run
		program.process.waitFor();

		program = startProgram(database, new File("target/restart2.log"));
		try {
			site = "http://localhost:" + program.port;
			cookies = new java.net.CookieManager();
			assertTrue(get("/").contains("name=\"userId\""));
			loginAsAdmin();
			assertTrue(get("/sys/base/bank/BankSet.do?pageSize=1000").contains("S1 Restart"));
		} finally {
			program.process.destroy();
			site = null;
		}
	}
}
