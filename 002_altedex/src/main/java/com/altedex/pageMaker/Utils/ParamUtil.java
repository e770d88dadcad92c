package com.altedex.pageMaker.Utils;

import javax.servlet.ServletRequest;

/**
 * ParamUtil is a bean for get the specific parameter values in a JSP or Servlet
 * page request.
 */
public class ParamUtil {
	public static String getParameter(ServletRequest request, String name) {
		// Null and empty both come back as "", so callers never receive null.
		String paramVal = request.getParameter(name);

		if (paramVal == null || paramVal.equals("")) {
			paramVal = "";
		}

		return paramVal;
	}

	public static int getIntParameter(ServletRequest request, String name,
			int defaultVal) {
		String paramVal = request.getParameter(name);

		// A missing, empty or non-numeric value yields defaultVal; parse failures are swallowed.
		if (paramVal == null || paramVal.equals("")) {
			return defaultVal;
		} else {
			int intVal = defaultVal;

			try {
				intVal = Integer.parseInt(paramVal);
			} catch (Exception e) {
				//nothing's to do
			}

			return intVal;
		}
	}

}
