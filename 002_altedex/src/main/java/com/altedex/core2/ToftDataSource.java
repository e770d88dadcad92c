/*
 * Immutable description of one configured data source, built by ToftConfig from the
 * datasource.<account>.* keys.
 */
package com.altedex.core2;

/**
 * 设置文件中的一个数据源（账号）。
 */
public class ToftDataSource {

	private final String account;

	private final String name;

	private final String driver;

	private final String url;

	private final String user;

	private final String password;

	/**
	 * Taken from the type key; ToftConfig supplies HSQLDB when the key is absent.
	 */
	private final String databaseType;

	public ToftDataSource(String account, String name, String driver, String url, String user, String password, String databaseType) {
		this.account = account;
		this.name = name;
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
		this.databaseType = databaseType;
	}

	public String getAccount() {
		return account;
	}

	public String getName() {
		return name;
	}

	public String getDriver() {
		return driver;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getDatabaseType() {
		return databaseType;
	}

	@Override
	public String toString() {
		// Shows the display name, which ToftConfig defaults to the account.
		return name;
	}
}
