/*
 * No-op lifecycle hooks reporting success, used when no servlet config class is configured.
 */
package com.altedex.core2.control;

import com.altedex.core2.ToftException;

public class EmptyServletConfig implements IServletConfig {

	@Override
	public boolean servletInit() throws ToftException {
		return true;
	}

	@Override
	public boolean servletDestroy() throws ToftException {
		return true;
	}

}
