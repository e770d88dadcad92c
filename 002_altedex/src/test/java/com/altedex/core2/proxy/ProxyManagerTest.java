/*
 * Checks that ProxyManager resolves a bare service name against the package of the context's
 * ActionClass and records the result in ServiceClass. An unknown name must raise a
 * FactoryException that names it. Each test gets a fresh ToftContext, which tearDown removes.
 */
package com.altedex.core2.proxy;

import com.altedex.core2.FactoryException;
import com.altedex.core2.ToftContext;

import junit.framework.TestCase;

/**
 * A service name resolves in the calling action's package: two MenuQueryOperate classes exist.
 */
public class ProxyManagerTest extends TestCase {

	@Override
	protected void setUp() {
		ToftContext.setToftContext(new ToftContext());
	}

	@Override
	protected void tearDown() {
		ToftContext.setToftContext(null);
	}

	public void testServiceResolvesInCallingActionsPackage() throws Exception {
		ToftContext context = ToftContext.getToftContext();
		context.ActionClass = com.altedex.widgets.file.upload.MenuQueryAction.class;
		// Same name, two packages: only the action class differs between the two calls, so the
		// result shows the lookup is relative to it.
		ProxyManager.callServiceProxy("MenuQueryOperate", "getContext");
		assertEquals(com.altedex.widgets.file.upload.MenuQueryOperate.class, context.ServiceClass);

		context.ActionClass = com.altedex.widgets.file.download.MenuQueryAction.class;
		ProxyManager.callServiceProxy("MenuQueryOperate", "getContext");
		assertEquals(com.altedex.widgets.file.download.MenuQueryOperate.class, context.ServiceClass);
		assertNull("the proxy's connection is released", context.getConn());
	}

	public void testUnknownServiceIsRefused() throws Exception {
		ToftContext.getToftContext().ActionClass = com.altedex.widgets.file.upload.MenuQueryAction.class;
		try {
			ProxyManager.callServiceProxy("NoSuchOperate", null);
			fail();
		} catch (FactoryException e) {
			assertTrue(e.convertMessage(), e.convertMessage().contains("NoSuchOperate"));
		}
	}
}
