/*
 * Implementations are created by class name through a public no-argument constructor and kept
 * until the filter is destroyed.
 */
package com.altedex.core2.mvc;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;

/**
 * MVC过滤器启动时执行的初始化类，以过滤器自己的FilterConfig调用；过滤器销毁时调用destroy()。
 */
public interface IToftInit {

	void init(FilterConfig config) throws ServletException;

	void destroy();
}
