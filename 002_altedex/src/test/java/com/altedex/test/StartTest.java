package com.altedex.test;

/**
 * The program starts and its start URL answers with the login page.
 */
public class StartTest extends WebTestSupport {

	public void testStartUrlServesLoginPage() throws Exception {
		String page = get("/");
		assertTrue(page, page.startsWith("200"));
		assertTrue(page, page.contains("name=\"userId\""));
		assertTrue(page, page.contains("name=\"password\""));
		assertTrue("accounts from MultiAccountInit", page.contains("<option value=\"1\">"));
	}
}
