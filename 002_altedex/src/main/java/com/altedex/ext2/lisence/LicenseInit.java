/*
 * Start-up hook for the servlet filter. It points PathUtils at the web context and overrides the
 * license directory when the lisencePath system property, or else the filter init parameter, is
 * non-empty. It then loads the license through LicenseListener.init and wraps any failure in a
 * ServletException.
 */
package com.altedex.ext2.lisence;

import com.altedex.core2.mvc.IToftInit;
import com.altedex.utils.web.PathUtils;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;

public class LicenseInit implements IToftInit {

	@Override
	public void destroy() {
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		try {
			String licensePath = System.getProperty("lisencePath", config.getInitParameter("lisencePath"));
			PathUtils.initWebPath(config.getServletContext());
			if(licensePath!=null&&!licensePath.equals(""))
			PathUtils.setLisencePath(licensePath);
			
			LicenseListener.init();
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
}
