/* Stand-in for the iTrus crypto SDK (com.itrus.*, certificate checks and signatures, which cannot be
 * had), built on java.security with only the members this project calls. Signatures use this
 * stand-in's own envelope (see SenderBcImpl), so signatures made by the vendor's client control
 * are refused rather than passed. */
package com.itrus.cvm;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Certificate validation against configured CAs and CRLs.
 * <p>
 * The configuration file of this stand-in is a properties file (the XML form of
 * java.util.Properties when its name ends in ".xml"): each key starting with "ca." names a CA
 * certificate file, each key starting with "crl." a CRL file (PEM or DER); relative paths are read
 * from the configuration file's directory. A key naming a directory takes its "*.cer", "*.crt" and
 * "*.pem" files (for "ca.") or its "*.crl" files (for "crl.").
 * <p>
 * verifyCertificate returns the status codes the project's CertificateUtil explains: 0 valid,
 * -1 not configured, 1 expired, 2 revoked, 3 issuer not among the CAs, 4 not signed by its
 * issuer, 6 revoked and expired.
 */
public class CVM {

	private static List cas = null;

	private static List crls = new ArrayList();

	/**
	 * Reads the configuration; when it cannot be read the CVM stays unconfigured.
	 */
	public static synchronized void config(String path) {
		cas = null;
		crls = new ArrayList();
		try {
			File cfg = new File(path);
			Properties p = new Properties();
			InputStream in = new FileInputStream(cfg);
			try {
				if (path.toLowerCase().endsWith(".xml"))
					p.loadFromXML(in);
				else
					p.load(in);
			} finally {
				in.close();
			}
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			List newCas = new ArrayList();
			List newCrls = new ArrayList();
			Enumeration keys = p.propertyNames();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (!key.startsWith("ca.") && !key.startsWith("crl."))
					continue;
				File f = new File(p.getProperty(key).trim());
				if (!f.isAbsolute())
					f = new File(cfg.getAbsoluteFile().getParentFile(), f.getPath());
				File[] files = f.isDirectory() ? f.listFiles() : new File[] { f };
				for (int i = 0; i < files.length; i++) {
					String name = files[i].getName().toLowerCase();
					if (f.isDirectory() && !(key.startsWith("ca.") ? name.endsWith(".cer") || name.endsWith(".crt")
							|| name.endsWith(".pem") : name.endsWith(".crl")))
						continue;
					InputStream fin = new FileInputStream(files[i]);
					try {
						if (key.startsWith("ca."))
							newCas.add(cf.generateCertificate(fin));
						else
							newCrls.add(cf.generateCRL(fin));
					} finally {
						fin.close();
					}
				}
			}
			cas = newCas;
			crls = newCrls;
		} catch (Exception e) {
			cas = null;
			crls = new ArrayList();
		}
	}

	/**
	 * @return one line per loaded CRL: issuer and next update; empty when there is none
	 */
	public static synchronized String listCRLContexts() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < crls.size(); i++) {
			X509CRL crl = (X509CRL) crls.get(i);
			sb.append(crl.getIssuerX500Principal().getName()).append(" nextUpdate=").append(crl.getNextUpdate())
					.append('\n');
		}
		return sb.toString();
	}

	public static synchronized int verifyCertificate(X509Certificate cert) {
		if (cas == null)
			return -1;
		if (cert == null)
			return 4;
		X509Certificate issuer = null;
		for (int i = 0; i < cas.size(); i++) {
			X509Certificate ca = (X509Certificate) cas.get(i);
			if (ca.getSubjectX500Principal().equals(cert.getIssuerX500Principal()))
				issuer = ca;
		}
		if (issuer == null)
			return 3;
		try {
			cert.verify(issuer.getPublicKey());
		} catch (Exception e) {
			return 4;
		}
		boolean expired = false;
		try {
			cert.checkValidity();
		} catch (Exception e) {
			expired = true;
		}
		boolean revoked = false;
		for (int i = 0; i < crls.size(); i++) {
			X509CRL crl = (X509CRL) crls.get(i);
			if (!crl.getIssuerX500Principal().equals(issuer.getSubjectX500Principal()))
				continue;
			try {
				crl.verify(issuer.getPublicKey());
			} catch (Exception e) {
				continue; // a CRL not signed by the CA is ignored
			}
			if (crl.isRevoked(cert))
				revoked = true;
		}
		if (revoked)
			return expired ? 6 : 2;
		return expired ? 1 : 0;
	}
}
