/*
 * Puts a new UserNumberCtrl into the session under "userNumber" each time the tag runs, replacing
 * any earlier one, and prints nothing.
 */
package com.altedex.ui.tags.index;

import com.altedex.core2.control.UserNumberCtrl;
import com.altedex.ui.tags.CoreTagStartSupport;

public class UserNumberTag extends CoreTagStartSupport {

	@Override
	protected String initValue() {
		pageContext.getSession().setAttribute("userNumber",
				new UserNumberCtrl());
		return "";
	}
}
