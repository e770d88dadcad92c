/*
 * Checks that the parameter screen lists its parameters, then saves a new value for P0004. The
 * value is confirmed on the page and through SystemParam under the key MAIL_FROM, then restored
 * with the resume operant. Logout sits in finally, so the session ends even when an assertion
 * fails.
 */
package com.altedex.widgets.sys.base.param;

import com.altedex.ext2.reference.SystemParam;
import com.altedex.test.WebTestSupport;

/**
 * The system parameter screen lists the parameters and saves a changed value into the cache login reads.
 */
public class SystemParamTest extends WebTestSupport {

	public void testListAndSave() throws Exception {
		loginAsAdmin();
		try {
			String page = get("/sys/base/param/SystemParam.do");
			assertTrue(page, page.contains("SECURITY_PRODUCT") && page.contains("name=\"SystemParam-P0004\" value=\"toft@localhost\""));
			page = post("/sys/base/param/SystemParam.do", "operant", "save", "SystemParam-P0004", "admin@localhost");
			assertTrue(page, page.contains("name=\"SystemParam-P0004\" value=\"admin@localhost\""));
			// Reading MAIL_FROM shows that the value posted as SystemParam-P0004 reached the
			// cache, not only the page.
			assertEquals("admin@localhost", SystemParam.getSystemParam("MAIL_FROM"));
			// Resume with an empty value brings back the value the page first showed.
			page = post("/sys/base/param/SystemParam.do", "operant", "resume", "SystemParam-P0004", "");
			assertTrue(page, page.contains("name=\"SystemParam-P0004\" value=\"toft@localhost\""));
		} finally {
			get("/logout.do");
		}
	}
}
