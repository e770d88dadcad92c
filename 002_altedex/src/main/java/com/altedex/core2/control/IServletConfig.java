/*
 * Start and stop hooks; ControlServlet ignores the returned booleans.
 */
package com.altedex.core2.control;

import com.altedex.core2.ToftException;

public interface IServletConfig {
	public boolean servletInit() throws ToftException;
	public boolean servletDestroy() throws ToftException;
}
