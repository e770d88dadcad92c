/*
 * Maps the operant parameter to business-function registration work. A null, empty or 0 value
 * lists the records through doSelect and returns select. Any other code runs
 * BusinessFuctionIdentfyOperate and returns a view named after the operation, with the service's
 * message exposed as the request attribute result.
 */
package com.altedex.widgets.sys.business;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

/**
 * 用于业务功能登记的Action
 */

public class BusinessFuctionIdentfyAction extends CoreAction {

	/**
	 * 业务登记Action
	 */
	public String execute() throws ToftException {
		String operate = (String) getContext().getParam("operant");
		if ("insert".equals(operate)) {
			operate = String.valueOf(1);
		} else if ("update".equals(operate)) {
			operate = String.valueOf(2);
		} else if ("delete".equals(operate)) {
			operate = String.valueOf(3);
		}
		if (operate != null && !"".equals(operate)
				&& Integer.parseInt(operate) != 0) { // 0 为查询
			String aim = "success";
			// The service is called once, by name alone, before the switch. Insert, update and
			// delete therefore share the same call and differ only in the view returned; a code
			// with no case returns success.
			callServiceProxy("BusinessFuctionIdentfyOperate");
			switch (Integer.parseInt(operate)) {
			case 1: // 新增
				aim = "insert";
				break;
			case 2:// 修改
				aim = "update";
				break;
			case 3:// 删除
				aim = "delete";
				break;
			}
			if (getContext().dataResult.hasMessage()) {
				getContext().getRequest().setAttribute("result",
						getContext().dataResult.getMessage());
			}
			return aim;
		} else {
			callServiceProxy("BusinessFuctionIdentfyOperate", "doSelect");
			if (getContext().dataResult.hasResult()) {
				getRequest().setAttribute("result",
						getContext().dataResult.getResult());
			}
			return "select";
		}

	}

}
