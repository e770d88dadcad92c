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
import java.net.CookieManager;
import java.util.Properties;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

/**
 * The licence check the MVC filter runs at start (LicenseInit with its lisencePath), and when a session enters a
 * module: a new machine starts on the code's own trial, a folder copied from another machine is refused, a licence
 * past its end date refuses the menu screens, and a module takes as many sessions as the licence allows.
 */
public class LicenseInitTest extends WebTestSupport {

	/** the administrator's menu screen 系统参数 (module SYS0001) */
	private static final String SCREEN = "/sys/base/param/SystemParam.do";

	private String serverPath;

	private File dir;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// The program's own licence path, kept so tearDown can restore it.
		serverPath = PathUtils.getLisencePath();
		// A new folder per test, so no licence from an earlier test or run is read.
		dir = new File("target/license-test-" + System.nanoTime());
	}

	@Override
	protected void tearDown() throws Exception {
		// Both the system property and PathUtils are restored before init, or later tests would
		// run on this test's folder.
		System.setProperty("lisencePath", serverPath);
		PathUtils.setLisencePath(serverPath);
		LicenseListener.init(); // the program's licence again
		super.tearDown();
	}

	public void testTrialOnNewMachineAndRefusalOfAnotherMachinesKey() throws Exception {
		start();
		Properties trial = load("license.properties");
		// The trial gives 5 users, starts today, ends 3 months later and gives SYS0001 2 seats.
		assertEquals("5", trial.getProperty("user"));
		assertEquals(DateTimeUtils.getCurrentDate(), trial.getProperty("startdate"));
		assertEquals(DateTimeUtils.formatDate(DateTimeUtils.addMonth(DateTimeUtils.getCurrentDateNoFormate(), 3), "yyyy-MM-dd"), trial.getProperty("enddate"));
		assertEquals("2", trial.getProperty("SYS0001"));
		assertTrue(new File(dir, "license.dat").isFile());
		// The first start wrote license.properties and license.dat; this start reads license.dat.
		start(); // the next start reads the encrypted licence
		assertEquals(trial.getProperty("enddate"), LicenseListener.getEnddate());

		// the folder as copied from another machine: its key and a licence made for it there
		String otherKey = StringUtils.cipher("0A-1B-2C-3D-4E-5F");
		// The key is changed in keyConfig and in the licence and license.dat is made again, so the
		// licence agrees with itself but not with this machine.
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
			// The refusal arrives wrapped in a ServletException, with the message on its cause.
			assertEquals("license与本机不符", e.getCause().getMessage());
		}
	}

	public void testExpiredLicenceRefusesMenuScreensButNotTheLogIn() throws Exception {
		start(); // the trial, then written again past its end date through the code's own LisenceCreator
		Properties licence = load("license.properties");
		// Past dates, written through LisenceCreator, so the licence differs from a good one only
		// by having expired.
		licence.setProperty("startdate", "2000-01-01");
		licence.setProperty("enddate", "2000-12-31");
		store(licence, "license.properties");
		LisenceCreator.create();
		start();

		// Log-in still works; the missing SECURITY_PRODUCT shows the menu screen itself was not
		// served.
		loginAsAdmin();
		String page = get(SCREEN);
		assertTrue(page, page.contains("license已过期") && !page.contains("SECURITY_PRODUCT"));
	}

	public void testThirdSessionInAModuleWaitsUntilAnotherLogsOut() throws Exception {
		// Each CookieManager is its own session; first reuses the base class's cookies.
		CookieManager first = cookies, second = new CookieManager(), third = new CookieManager();
		try {
			for (CookieManager client : new CookieManager[] { first, second, third }) {
				cookies = client;
				loginAsAdmin();
			}
			cookies = first;
			assertTrue(get(SCREEN).contains("SECURITY_PRODUCT"));
			cookies = second;
			assertTrue(get(SCREEN).contains("SECURITY_PRODUCT"));
			cookies = third;
			String page = get(SCREEN);
			assertTrue("the trial gives SYS0001 2 seats: " + page, page.contains("该模块的在线用户数超过license的许可") && !page.contains("SECURITY_PRODUCT"));
			// Logging the first session out frees a seat for the third.
			cookies = first;
			get("/logout.do");
			cookies = third;
			assertTrue(get(SCREEN).contains("SECURITY_PRODUCT"));
		} finally {
			// All three log out, so their seats do not carry over into later tests.
			for (CookieManager client : new CookieManager[] { first, second, third }) {
				cookies = client;
				get("/logout.do");
			}
		}
	}

	/** LicenseInit as the filter runs it, with this test's licence folder */
	private void start() throws ServletException {
		System.setProperty("lisencePath", dir.getAbsolutePath());
		// This context answers only getRealPath, with the webapp folder; every other call returns
		// null.
		final ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletContext.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return "getRealPath".equals(method.getName()) ? new File("002_altedex/src/main/webapp").getAbsolutePath() : null;
					}
				});
		// This config hands out only the context; init parameters and every other call return
		// null.
		FilterConfig config = (FilterConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { FilterConfig.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if ("getServletContext".equals(method.getName()))
							return context;
						return null;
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
