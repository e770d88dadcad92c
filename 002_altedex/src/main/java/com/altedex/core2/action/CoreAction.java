/*
 * Base class for actions: subclasses add public methods that return a result name, and reach the
 * thread's request, response and context through the getters. callServiceProxy records the
 * action's class in the context before delegating to ProxyManager.
 */
package com.altedex.core2.action;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.proxy.ProxyManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 动作的基类：公开的无参方法按名调用，返回结果名。服务按简单类名在动作所在的包中查找。
 */
public class CoreAction {

	/**
	 * Default entry point that does nothing and returns success.
	 */
	public String execute() throws ToftException, Exception {
		return "success";
	}

	public ToftContext getContext() {
		return ToftContext.getToftContext();
	}

	public HttpServletRequest getRequest() {
		return getContext().getRequest();
	}

	public HttpServletResponse getResponse() {
		return getContext().getResponse();
	}

	/** 执行服务的processor() */
	public void callServiceProxy(String service) throws ToftException {
		callServiceProxy(service, null);
	}

	/** 在事务中执行服务的指定方法 */
	public void callServiceProxy(String service, String method) throws ToftException {
		// Must come before the proxy call, because TableUtils.getUtils reads ActionClass to prefer
		// mappings qualified by this action's package.
		getContext().ActionClass = getClass();
		ProxyManager.callServiceProxy(service, method);
	}
}
