/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had): a plain
 * model with only the members this project calls. */
package com.runqian.report4.usermodel;

import java.util.HashMap;
import java.util.Map;

/**
 * The context a report is computed in: parameter values, data sources and their connection factories.
 */
public class Context {

	private final Map paramValues = new HashMap();

	private final Map dataSources = new HashMap();

	private final Map connectionFactories = new HashMap();

	private String defDataSourceName;

	public void setParamValue(String name, String value) {
		paramValues.put(name, value);
	}

	public Object getParamValue(String name) {
		return paramValues.get(name);
	}

	/**
	 * Registers the connection factory of a data source; the first data source registered becomes
	 * the default.
	 */
	public void setConnectionFactory(String name, IConnectionFactory factory) {
		connectionFactories.put(name, factory);
		if (defDataSourceName == null)
			defDataSourceName = name;
	}

	public IConnectionFactory getConnectionFactory(Object name) {
		return (IConnectionFactory) connectionFactories.get(name);
	}

	/**
	 * Registers a data source; the first one registered becomes the default.
	 */
	public void setDataSourceConfig(String name, DataSourceConfig config) {
		dataSources.put(name, config);
		if (defDataSourceName == null)
			defDataSourceName = name;
	}

	public DataSourceConfig getDataSourceConfig(Object name) {
		return (DataSourceConfig) dataSources.get(name);
	}

	public Object getDefDataSourceName() {
		return defDataSourceName;
	}
}
