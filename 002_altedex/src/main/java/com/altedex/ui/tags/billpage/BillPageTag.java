/*
 * A tag that writes an empty string, so its only effect is the servlet context setup it inherits
 * from its base.
 */
package com.altedex.ui.tags.billpage;

import com.altedex.ui.tags.CoreTagStartSupport;

public class BillPageTag extends CoreTagStartSupport {

	String sytemId = null;

	String funcId = null;

	@Override
	protected String initValue() {
		return "";
	}

}
