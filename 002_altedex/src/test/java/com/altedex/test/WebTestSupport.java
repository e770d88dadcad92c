package com.altedex.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

import com.altedex.utils.web.PathUtils;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the program once per test run on embedded Jetty over an in-memory database,
 * and sends requests as a browser does (cookies kept per client).
 */
public abstract class WebTestSupport extends TestCase {

	private static Server server;

	protected static int port;

	protected CookieManager cookies = new CookieManager();

	/** where this client sends its requests: the program of this JVM, unless a test points it at another */
	protected String site;

	/** Another instance of the program, started by startProgram in a JVM of its own. */
	protected static class Program {
		public Process process;
		public int port;
	}

	/** The program in a JVM of its own: starts on the database its system properties name and prints its port. */
	public static void main(String[] args) throws Exception {
		startServer();
		server.setStopAtShutdown(true); // a stop ends it as Ctrl-C ends mvn jetty:run
		System.out.println("PROGRAM PORT " + port);
		System.out.flush();
		while (System.in.read() >= 0)
			;
		System.exit(0);
	}

	/** Starts the program in a JVM of its own on the database the URL names, and waits until it serves. */
	protected static Program startProgram(String databaseUrl, File log) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "-Ddatasource.1.url=" + databaseUrl,
				"-Drmi.currentHost=//localhost:0/dispatcher",
				"-DlisencePath=" + PathUtils.getLisencePath(), WebTestSupport.class.getName());
		builder.redirectErrorStream(true).redirectOutput(log);
		final Program program = new Program();
		program.process = builder.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				program.process.destroy();
			}
		});
		Pattern started = Pattern.compile("PROGRAM PORT (\\d+)");
		for (int i = 0; i < 240 && program.process.isAlive(); i++) {
			Matcher m = started.matcher(new String(Files.readAllBytes(log.toPath()), "UTF-8"));
			if (m.find()) {
				program.port = Integer.parseInt(m.group(1));
				return program;
			}
			Thread.sleep(500);
		}
		throw new IllegalStateException("the program did not start, see " + log);
	}

	protected static synchronized void startServer() throws Exception {
		if (server != null)
			return;
		System.setProperty("org.apache.jasper.compiler.disablejsr199", "false");
		server = new Server(0);
		WebAppContext webapp = new WebAppContext("002_altedex/src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$|.*/taglibs-standard-impl-[^/]*\\.jar$");
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				AnnotationConfiguration.class.getName());
		server.setHandler(webapp);
		server.start();
		port = server.getURI().getPort();
		if (webapp.getUnavailableException() != null)
			throw new IllegalStateException(webapp.getUnavailableException());
	}

	/** Adds an HTTPS connector to the running program (client certificates reach the request) and returns its port. */
	protected static synchronized int addHttpsConnector(SslContextFactory.Server ssl) throws Exception {
		startServer();
		HttpConfiguration config = new HttpConfiguration();
		config.addCustomizer(new SecureRequestCustomizer(false));
		ServerConnector connector = new ServerConnector(server, ssl, new HttpConnectionFactory(config));
		server.addConnector(connector);
		connector.start();
		return connector.getLocalPort();
	}

	@Override
	protected void setUp() throws Exception {
		startServer();
	}

	/** Logs this test's client out, so that its session holds no licence seat (LicenseListener) after the test. */
	@Override
	protected void tearDown() throws Exception {
		get("/logout.do");
	}

	protected String get(String path) throws Exception {
		return send(path, null);
	}

	/** params: name, value, name, value ... */
	protected String post(String path, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2)
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		return send(path, body.toString());
	}

	/** Logs in through /login.do (account 1, Chinese) and returns the page it leads to (the main page when it succeeds). */
	protected String login(String userId, String password) throws Exception {
		return post("/login.do", "userId", userId, "password", password, "accountSet", "1", "localeSet", "zh_CN");
	}

	/** Logs in as the administrator 9999 / 123456 seeded by db/503_login.sql. */
	protected String loginAsAdmin() throws Exception {
		String page = login("9999", "123456");
		assertTrue(page, page.startsWith("200") && page.contains("/logout.do"));
		return page;
	}

	private String send(String path, String body) throws Exception {
		CookieHandler.setDefault(cookies);
		HttpURLConnection conn = (HttpURLConnection) new URL((site != null ? site : "http://localhost:" + port) + path).openConnection();
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; in != null && (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		return conn.getResponseCode() + "\n" + bytes.toString("UTF-8");
	}
}
