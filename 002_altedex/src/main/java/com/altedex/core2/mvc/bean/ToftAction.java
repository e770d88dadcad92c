/*
 * Carries one action definition from the configuration, plus the per-request state the filter
 * fills in: the created instance and the result name its method returned. Result names map to a
 * page and a redirect flag in two parallel maps that addResult keeps in step. copy gives each
 * request separate maps and a separate list.
 */
package com.altedex.core2.mvc.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动作配置中的一个动作：路径、类、方法、结果名到页面的映射；执行时带上动作实例和它返回的结果名。
 */
public class ToftAction {

	private String path;

	private Class clazz;

	/**
	 * Used when the configuration names no method.
	 */
	private String method = "execute";

	private final Map<String, String> results = new HashMap<String, String>();

	private final Map<String, Boolean> redirects = new HashMap<String, Boolean>();

	private final List interceptorList = new ArrayList();

	private Object o;

	private String result;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Class getClazz() {
		return clazz;
	}

	public void setClazz(Class clazz) {
		this.clazz = clazz;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public List getInterceptorList() {
		return interceptorList;
	}

	public void addResult(String name, String page, boolean redirect) {
		// Adding a result name again replaces both its page and its redirect flag.
		results.put(name, page);
		redirects.put(name, redirect);
	}

	public String getPage(String name) {
		// An unknown result name returns null, which the filter treats as nothing to show.
		return results.get(name);
	}

	public boolean isRedirect(String name) {
		// Unknown names count as not redirecting.
		return Boolean.TRUE.equals(redirects.get(name));
	}

	public Object getO() {
		return o;
	}

	public void setO(Object o) {
		this.o = o;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/** 执行时使用的副本，配置本身不带实例 */
	public ToftAction copy() {
		ToftAction copy = new ToftAction();
		copy.path = path;
		copy.clazz = clazz;
		copy.method = method;
		copy.results.putAll(results);
		copy.redirects.putAll(redirects);
		copy.interceptorList.addAll(interceptorList);
		return copy;
	}
}
