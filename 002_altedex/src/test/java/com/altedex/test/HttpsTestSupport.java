/*
 * Builds a test PKI on top of WebTestSupport. setUp starts the program, then startPki makes the
 * CA, the server certificate and the connector once per JVM, and every subclass shares them
 * through the static fields. newKeys, issue, keyStore and p12 chain together: a key pair gets a
 * certificate, the key and its chain go into a store, and the store is written to a file for
 * actions that read by path. postHttps builds a fresh TLS context on each call that trusts only
 * the test CA and presents the given client store.
 */
package com.altedex.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.CookieHandler;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.eclipse.jetty.util.ssl.SslContextFactory;

/**
 * Certificates made for the tests and requests over HTTPS with a client certificate.
 * A test CA is made once per run; its certificate is written to WEB-INF/cafiles (read by the
 * program's certificate checks) and removed when the JVM exits. The program gets an HTTPS
 * connector whose server certificate that CA issued and which asks for client certificates of it.
 */
public abstract class HttpsTestSupport extends WebTestSupport {

	/**
	 * This one password protects every store and key: keyStore, p12, the server connector and
	 * postHttps's key manager.
	 */
	protected static final String PASSWORD = "test16";

	/**
	 * Set once by startPki. Subclasses sign their certificates with this private key.
	 */
	protected static KeyPair caKeys;

	protected static X509Certificate caCert;

	/**
	 * Holds only the CA certificate. The connector checks client certificates against it, and
	 * postHttps checks the server certificate against it.
	 */
	private static KeyStore trust;

	private static int httpsPort;

	/**
	 * The next serial number. Starting from the clock makes serials differ between runs, and issue
	 * increments it under the class lock.
	 */
	private static long serial = System.currentTimeMillis();

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Runs after super.setUp, so the server is already running when the connector is added to
		// it.
		startPki();
	}

	private static synchronized void startPki() throws Exception {
		// caCert doubles as the done flag, so a later setUp returns here.
		if (caCert != null)
			return;
		caKeys = newKeys();
		caCert = issue("CN=Test CA 16,O=Test", caKeys, null, null);
		// This is relative to the working directory, the same webapp folder that startServer
		// serves.
		File dir = new File("002_altedex/src/main/webapp/WEB-INF/cafiles");
		dir.mkdirs();
		File caFile = new File(dir, "test16-ca.cer");
		// The file is registered for deletion before it is written, and it goes when the JVM
		// exits.
		caFile.deleteOnExit();
		write(caFile, caCert.getEncoded());
		// load(null, null) initialises an empty store, which then holds only the trusted CA entry.
		trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("ca", caCert);
		KeyPair serverKeys = newKeys();
		SslContextFactory.Server ssl = new SslContextFactory.Server();
		ssl.setKeyStore(keyStore(serverKeys.getPrivate(), issue("CN=localhost", serverKeys, caKeys.getPrivate(), caCert)));
		ssl.setKeyStorePassword(PASSWORD);
		ssl.setTrustStore(trust);
		// A handshake without a client certificate still succeeds, and the no-certificate cases
		// rely on that.
		ssl.setWantClientAuth(true);
		httpsPort = addHttpsConnector(ssl);
	}

	protected static KeyPair newKeys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	/** A certificate for subject's key, issued by issuer (self-signed CA certificate when issuer is null). */
	protected static synchronized X509Certificate issue(String dn, KeyPair subject, PrivateKey issuerKey, X509Certificate issuer)
			throws Exception {
		X500Name name = new X500Name(dn);
		// For an issued certificate, the issuer name is copied from the issuer's encoded subject,
		// so the two match byte for byte.
		X500Name issuerName = issuer == null ? name : X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded());
		long now = System.currentTimeMillis();
		// Valid from one hour before now (3600000 ms) until 365 days after (365 × 86400000 ms).
		// The product is computed as a long because 86400000L is a long.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuerName, BigInteger.valueOf(serial++),
				new Date(now - 3600000L), new Date(now + 365 * 86400000L), name, subject.getPublic());
		// Only the self-signed case gets a critical basic constraint marking it as a CA. Issued
		// certificates carry no extensions.
		if (issuer == null)
			builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
		// A self-signed certificate is signed with the subject's own private key, and any other
		// with issuerKey.
		return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA")
				.build(issuer == null ? subject.getPrivate() : issuerKey)));
	}

	/** A PKCS#12 key store holding key and its certificate chain under alias "key", password PASSWORD. */
	protected static KeyStore keyStore(PrivateKey key, X509Certificate... chain) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		// The chain is given leaf first. A private key entry must come with at least one
		// certificate.
		ks.setKeyEntry("key", key, PASSWORD.toCharArray(), chain);
		return ks;
	}

	/** Writes the key store to target/test16/name.p12 and returns that file. */
	protected static File p12(KeyStore ks, String name) throws Exception {
		// The path is absolute, so the certPath posted to an action names the file fully.
		File file = new File("target/test16/" + name + ".p12").getAbsoluteFile();
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			ks.store(out, PASSWORD.toCharArray());
		} finally {
			out.close();
		}
		return file;
	}

	protected static void write(File file, byte[] bytes) throws Exception {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	/** POST over HTTPS presenting the client certificate of client (none when null); "<status>\n<body>" as post(). */
	protected String postHttps(KeyStore client, String path, String... params) throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(client, PASSWORD.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Trusts only the test CA, which also issued the server's localhost certificate.
		tmf.init(trust);
		SSLContext context = SSLContext.getInstance("TLS");
		// For a null client, the key managers from kmf are not passed on, so no certificate is
		// offered.
		context.init(client == null ? null : kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		// Installs this client's cookie manager as the JVM-wide handler, as send does, so cookies
		// from these responses are kept for the same client.
		CookieHandler.setDefault(cookies);
		HttpsURLConnection conn = (HttpsURLConnection) new URL("https://localhost:" + httpsPort + path).openConnection();
		conn.setSSLSocketFactory(context.getSocketFactory());
		// Accepts the host only when it is localhost, the name the server certificate carries.
		conn.setHostnameVerifier(new HostnameVerifier() {
			public boolean verify(String host, SSLSession session) {
				return "localhost".equals(host);
			}
		});
		StringBuilder body = new StringBuilder();
		// Pairs are joined as name=value with & between them, and only the values are URL-encoded.
		// An odd number of params throws on the missing value.
		for (int i = 0; i < params.length; i += 2)
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// Below 400 the body is read, and otherwise the error stream, which can be null. A null
		// stream leaves only the status line in the result.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; in != null && (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		// getResponseCode returns the status already read and sends no second request.
		return conn.getResponseCode() + "\n" + bytes.toString("UTF-8");
	}
}
