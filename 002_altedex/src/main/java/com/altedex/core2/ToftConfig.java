/*
 * Loads settings once from the classpath file, lets matching system properties replace them, and
 * builds the data sources from the datasource.* keys. A missing file gives empty settings rather
 * than an error, while a file that cannot be read makes getConfig throw IllegalStateException.
 * Each account found through a datasource.<account>.url key becomes a ToftDataSource. The other
 * getters read single keys on demand. listResources is a separate classpath scan that TableUtils
 * uses to find its tablemap files.
 */
package com.altedex.core2;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 读取设置文件toft.properties（类路径）；同名的系统属性优先。
 * 数据源按账号类型配置：datasource.账号.url/user/password/driver/type/name。
 */
public class ToftConfig {

	public static final String CONFIG_FILE = "toft.properties";

	/**
	 * Created lazily under the class lock in getConfig and kept for the life of the class.
	 */
	private static ToftConfig config;

	private final Properties properties = new Properties();

	/**
	 * Maps account to ToftDataSource, in account order because the accounts are sorted before
	 * insertion.
	 */
	private final Map dataSources = new LinkedHashMap();

	private ToftConfig() {
		try {
			InputStream in = ToftConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
			if (in != null) {
				// Read as UTF-8 so non-ASCII values load correctly; Properties.load with a bare
				// InputStream would assume ISO-8859-1.
				properties.load(new java.io.InputStreamReader(in, "UTF-8"));
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
		}
		// A system property overrides only keys already in the file, or any datasource.* key, so a
		// data source can be defined entirely through system properties.
		for (String name : System.getProperties().stringPropertyNames()) {
			if (properties.containsKey(name) || name.startsWith("datasource."))
				properties.setProperty(name, System.getProperty(name));
		}
		List accounts = new ArrayList();
		for (String name : properties.stringPropertyNames()) {
			// The account is the text between the prefix and the .url suffix; for example,
			// datasource.1.url gives account 1. An account with no url key is never created.
			if (name.startsWith("datasource.") && name.endsWith(".url"))
				accounts.add(name.substring("datasource.".length(), name.length() - ".url".length()));
		}
		java.util.Collections.sort(accounts);
		for (Object account : accounts) {
			String prefix = "datasource." + account + ".";
			// Defaults: name falls back to the account, password to an empty string and type to
			// HSQLDB; driver and user stay null when absent.
			dataSources.put(account, new ToftDataSource((String) account, properties.getProperty(prefix + "name", (String) account),
					properties.getProperty(prefix + "driver"), properties.getProperty(prefix + "url"), properties.getProperty(prefix + "user"),
					properties.getProperty(prefix + "password", ""), properties.getProperty(prefix + "type", "HSQLDB")));
		}
	}

	public static synchronized ToftConfig getConfig() {
		if (config == null)
			config = new ToftConfig();
		return config;
	}

	/** 数据源，键为账号类型 */
	public Map getDataSources() {
		return dataSources;
	}

	public ToftDataSource getDataSource(String account) {
		return (ToftDataSource) dataSources.get(account);
	}

	public String getAuthenticatorClass() {
		return properties.getProperty("authenticatorClass");
	}

	public String getServletConfigClass() {
		return properties.getProperty("servletConfigClass");
	}

	public String getCheckSerialClass() {
		return properties.getProperty("checkSerialClass");
	}

	public boolean isSingleUserInstance() {
		// Boolean.parseBoolean is true only for the text true in any letter case, so a missing key
		// reads as false.
		return Boolean.parseBoolean(properties.getProperty("singleUserInstance"));
	}

	public boolean isDebug() {
		return Boolean.parseBoolean(properties.getProperty("debug"));
	}

	public String getInitParam(String name) {
		// Reads key init.<name>; for example, getInitParam("x") returns the value of init.x.
		return properties.getProperty("init." + name);
	}

	/** 类路径上各目录dir中以suffix结尾的文件，按文件名排序 */
	public static List<URL> listResources(String dir, String suffix) {
		List<URL> found = new ArrayList<URL>();
		try {
			Enumeration<URL> dirs = ToftConfig.class.getClassLoader().getResources(dir);
			while (dirs.hasMoreElements()) {
				URL url = dirs.nextElement();
				// Only directories on the file system are listed; jar entries and other protocols
				// are skipped.
				if (!"file".equals(url.getProtocol()))
					continue;
				File[] files = new File(url.toURI()).listFiles();
				// listFiles returns null when the URL is not a directory or cannot be read.
				if (files == null)
					continue;
				Arrays.sort(files);
				for (File file : files) {
					if (file.getName().endsWith(suffix))
						found.add(file.toURI().toURL());
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot list " + dir, e);
		}
		// A final sort by file name alone merges the results of all classpath directories;
		// Collections.sort is stable, so files with equal names keep their classpath order.
		java.util.Collections.sort(found, new java.util.Comparator<URL>() {
			public int compare(URL a, URL b) {
				return new File(a.getPath()).getName().compareTo(new File(b.getPath()).getName());
			}
		});
		return found;
	}
}
