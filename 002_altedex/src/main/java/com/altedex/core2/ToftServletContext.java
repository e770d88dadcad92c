/*
 * Lets page tags obtain a ToftContext for their request, reusing the thread's current context when
 * it belongs to the same request object and building a new one otherwise.
 */
package com.altedex.core2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 页面标签使用的上下文：以页面的请求和响应建立ToftContext，按线程保存。
 */
public class ToftServletContext {

	private final ToftContext context;

	public ToftServletContext(HttpServletResponse response, HttpServletRequest request) {
		ToftContext current = ToftContext.getToftContext();
		// Reuse is decided by object identity, so a wrapped request gets a new context; the
		// constructor does not install it, setContext does.
		context = current != null && current.getRequest() == request ? current : new ToftContext(request, response);
	}

	public static void setContext(ToftServletContext servletContext) {
		ToftContext.setToftContext(servletContext.context);
	}

	public static ToftContext getContext() {
		return ToftContext.getToftContext();
	}
}
