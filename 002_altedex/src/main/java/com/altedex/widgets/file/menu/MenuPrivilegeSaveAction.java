/*
 * Saves menu privileges by running the MenuPrivilegeSaveOperate service, then returns "success".
 */
package com.altedex.widgets.file.menu;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class MenuPrivilegeSaveAction extends CoreAction {
	/**
	 * 处理权限
	 * @throws ToftException
	 */
	public String execute() throws ToftException {
		// 保存权限
		callServiceProxy("MenuPrivilegeSaveOperate");

		return "success";
	}
}
