/*
 * Action whose autoTitle entry point only returns "success".
 */
package com.altedex.widgets.page;

import com.altedex.core2.action.CoreAction;

public class CustomTableTypeAction extends CoreAction {
	public String autoTitle() throws Exception {
		return "success";
	}
}
