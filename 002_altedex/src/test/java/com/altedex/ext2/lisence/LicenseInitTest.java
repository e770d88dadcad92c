package com.altedex.ext2.lisence;

import com.altedex.test.WebTestSupport;
import com.altedex.utils.DateTimeUtils;
import com.altedex.utils.StringUtils;
import com.altedex.utils.web.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Properties;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

/**
 * The licence check the MVC filter runs at start (LicenseInit with its lisencePath init-param):
 * a new machine starts on the code's own trial, a folder copied from another machine is refused.
 */
public class LicenseInitTest extends WebTestSupport {

	private String serverPath;

	private File dir;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		serverPath = PathUtils.getLisencePath();
		dir = new File("target/license-test-" + System.nanoTime());
	}

	@Override
	protected void tearDown() throws Exception {
		PathUtils.setLisencePath(serverPath);
	}

	public void testTrialOnNewMachineAndRefusalOfAnotherMachinesKey() throws Exception {
		start();
		Properties trial = load("license.properties");
		assertEquals("5", trial.getProperty("user"));
		assertEquals(DateTimeUtils.getCurrentDate(), trial.getProperty("startdate"));
		assertEquals(DateTimeUtils.formatDate(DateTimeUtils.addMonth(DateTimeUtils.getCurrentDateNoFormate(), 3), "yyyy-MM-dd"), trial.getProperty("enddate"));
		assertEquals("2", trial.getProperty("SYS0001"));
		assertTrue(new File(dir, "license.dat").isFile());
		start(); // the next start reads the encrypted licence
		assertEquals(trial.getProperty("enddate"), LicenseListener.getEnddate());

		// the folder as copied from another machine: its key and a licence made for it there
		String otherKey = StringUtils.cipher("0A-1B-2C-3D-4E-5F");
		Properties keyConfig = load("keyConfig.properties");
		keyConfig.setProperty("key", otherKey);
		store(keyConfig, "keyConfig.properties");
		trial.setProperty("key", otherKey);
		store(trial, "license.properties");
		LisenceCreator.create();
		try {
			start();
			fail("started with another machine's licence");
		} catch (ServletException e) {
			assertEquals("license与本机不符", e.getCause().getMessage());
		}
	}

	/** LicenseInit as the filter runs it, with this test's licence folder */
	private void start() throws ServletException {
		final ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletContext.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return "getRealPath".equals(method.getName()) ? new File("002_altedex/src/main/webapp").getAbsolutePath() : null;
					}
				});
		FilterConfig config = (FilterConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { FilterConfig.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if ("getServletContext".equals(method.getName()))
							return context;
						return "getInitParameter".equals(method.getName()) && "lisencePath".equals(args[0]) ? dir.getAbsolutePath() : null;
					}
				});
		new LicenseInit().init(config);
	}

	private Properties load(String name) throws Exception {
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(new File(dir, name));
		p.load(in);
		in.close();
		return p;
	}

	private void store(Properties p, String name) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		p.store(out, name);
		out.close();
	}
}
