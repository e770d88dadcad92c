/*
 * Carries one request's state on the current thread. That state is the request parameters
 * (flattened to single values and also split into rows), the service result, free-form attributes,
 * the transaction connection and a locale override. Callers install it with setToftContext and
 * read it anywhere on the same thread through getToftContext; passing null removes it, so a pooled
 * thread does not keep a previous request's context. The public class fields are set by action
 * code: CoreAction stores ActionClass, which TableUtils.getUtils reads to pick a package-qualified
 * table mapping. getAccountType and getLocal consult the session on every call instead of caching.
 */
package com.altedex.core2;

import com.altedex.core2.dao.database.DBConnection;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 一次请求的上下文，按线程保存：参数、服务结果、属性、事务连接、账号类型、语言和登录用户。
 * MVC过滤器在每个请求开始时建立，页面渲染结束后清除。
 */
public class ToftContext {

	/** 会话中登录用户的键 */
	public static final String USER_KEY = "Toft_SessionKey_UserData";

	/** 会话中语言的键（与I18nTag.LOCAL_KEY相同） */
	public static final String LOCAL_KEY = "local_key";

	/** 默认账号类型 */
	public static final String DEFAULT_ACCOUNT = "1";

	private static final ThreadLocal<ToftContext> CONTEXT = new ThreadLocal<ToftContext>();

	public Class ActionClass;

	public Class ProxyClass;

	public Class ServiceClass;

	public DataResult dataResult = new DataResult();

	private HttpServletRequest request;

	private HttpServletResponse response;

	private Map params = new HashMap();

	private List paramList;

	private final Map attributes = new HashMap();

	private Connection conn;

	private String local;

	/**
	 * The no-argument form leaves request, response and paramList null, so getUserInfo returns
	 * null and getParamList returns null.
	 */
	public ToftContext() {
	}

	public ToftContext(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
		// Each parameter keeps its first value in params and spreads all its values over paramList
		// by position; for example, a=[x,y] and b=[z] give params {a=x, b=z} and rows [{a=x, b=z},
		// {a=y}].
		Map<String, String[]> values = request.getParameterMap();
		paramList = new ArrayList();
		for (Map.Entry<String, String[]> entry : values.entrySet()) {
			String[] value = entry.getValue();
			// An empty value array maps the name to null.
			params.put(entry.getKey(), value.length > 0 ? value[0] : null);
			for (int i = 0; i < value.length; i++) {
				if (paramList.size() <= i)
					paramList.add(new HashMap());
				((Map) paramList.get(i)).put(entry.getKey(), value[i]);
			}
		}
	}

	public static ToftContext getToftContext() {
		return CONTEXT.get();
	}

	public static void setToftContext(ToftContext context) {
		// remove, rather than set(null), drops the thread's entry entirely.
		if (context == null)
			CONTEXT.remove();
		else
			CONTEXT.set(context);
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public Object getParam(String name) {
		return params.get(name);
	}

	public Map getAllParams() {
		return params;
	}

	public void setParams(Map params) {
		this.params = params;
	}

	/** 同名参数按位置组成的行，每行一个Map */
	public List getParamList() {
		return paramList;
	}

	public void changeParam(String name, String value) {
		params.put(name, value);
	}

	public void addAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public Connection getConn() {
		return conn;
	}

	public void setConn(Connection conn) {
		this.conn = conn;
	}

	public UserInfo getUserInfo() {
		if (request == null)
			return null;
		// getSession(false) never creates a session just to look up the user.
		HttpSession session = request.getSession(false);
		return session == null ? null : (UserInfo) session.getAttribute(USER_KEY);
	}

	/**
	 * 会话切换到的集成系统（会话属性currentDB，其数据库已登记为临时数据库）；否则登录用户的账号类型，
	 * 未登录时取参数accountSet，否则为默认账号
	 */
	public String getAccountType() {
		HttpSession session = request == null ? null : request.getSession(false);
		Object current = session == null ? null : session.getAttribute("currentDB");
		// The session's currentDB wins only while a temporary database is registered under that
		// name; otherwise the lookup falls through to the user and then the parameter.
		if (current != null && DBConnection.getTempDBInfo(String.valueOf(current)) != null)
			return String.valueOf(current);
		UserInfo user = getUserInfo();
		if (user != null && user.getAccountType() != null)
			return user.getAccountType();
		String accountSet = (String) params.get("accountSet");
		// An empty accountSet parameter counts as absent and gives the default account 1.
		return accountSet == null || accountSet.length() == 0 ? DEFAULT_ACCOUNT : accountSet;
	}

	/** setLocal设定的语言，否则为会话当前的语言（动作在请求中改变会话语言时随之改变） */
	public String getLocal() {
		// With no request and no override this returns null.
		if (local != null || request == null)
			return local;
		HttpSession session = request.getSession(false);
		return session == null ? null : (String) session.getAttribute(LOCAL_KEY);
	}

	public void setLocal(String local) {
		this.local = local;
	}
}
