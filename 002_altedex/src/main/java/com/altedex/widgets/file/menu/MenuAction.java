/*
 * Routes menu requests to the MenuOperate service through callServiceProxy and returns the outcome
 * name. execute turns operant into a number, runs doSelect, insert, update or delete, and stores
 * either the selected rows or the service message as request attribute result; query does the same
 * with the paged doQuery.
 */
package com.altedex.widgets.file.menu;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class MenuAction extends CoreAction {

	public String execute() throws ToftException {
		String action = null;
		String operant = (String) getContext().getParam("operant");
		String id = (String) getContext().getParam("id");
		// 操作名转换为操作编号：1 插入，2 修改，3 删除
		if ("insert".equals(operant))
			operant = String.valueOf(1);
		else if ("update".equals(operant))
			operant = String.valueOf(2);
		else if ("delete".equals(operant))
			operant = String.valueOf(3);
		// Null, empty or 0 lists everything; any other operant must parse as an integer, so "edit"
		// throws NumberFormatException, while "5" reaches the default branch without a service
		// call.
		if (operant == null || "".equals(operant)
				|| Integer.parseInt(operant) == 0) {
			// 查询所有
			action = "select";
			callServiceProxy("MenuOperate", "doSelect");
			if (getContext().dataResult.hasResult()) {
				Object txList = getContext().dataResult.getResult();
				getRequest().setAttribute("result", txList);
			}
			return action;
		}

		switch (Integer.parseInt(operant)) {
		case 1:
			action = "insert";
			callServiceProxy("MenuOperate", "insert");
			break;
		case 2:
			action = "update";
			callServiceProxy("MenuOperate", "update");
			break;
		case 3:
			action = "delete";
			callServiceProxy("MenuOperate", "delete");
			break;
		default:
			action = "select";
			break;
		}
		if (getContext().dataResult.hasMessage()) {
			String txInfo = getContext().dataResult.getMessage();
			getContext().getRequest().setAttribute("result", txInfo);
		}
		return action;
	}

	public String query() throws ToftException {
		callServiceProxy("MenuOperate", "doQuery");
		if (getContext().dataResult.hasResult()) {
			Object txList = getContext().dataResult.getResult();
			this.getRequest().setAttribute("result", txList);
		}
		return "select";
	}
}
