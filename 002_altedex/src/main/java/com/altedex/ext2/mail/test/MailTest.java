/*
 * JUnit 3 test case whose setUp and tearDown only delegate to TestCase; its three test methods
 * have empty bodies, so each passes without assertions.
 */
package com.altedex.ext2.mail.test;

import junit.framework.TestCase;

public class MailTest extends TestCase {

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	public void testMailConfig()
	{
	}
	
	public void testMailServerCinfig()
	{
	}
	
	public void testMailSend()
	{		
	}
	
	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

}
