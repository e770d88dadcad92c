/*
 * Routes dynamic message requests to DynamicMessageOperate: a missing, empty or zero operant lists
 * rows through doSelect, insert, update and delete go through one service call without a method
 * name, and checkDynamicMessageDel runs the reference count.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class DynamicMessageAction extends CoreAction {
	/**
	 * <dl>
	 * <dt><b>描述:</b></dt>
	 * <dd>动态消息Action</dd>
	 * </dl>
	 * 
	 * @return
	 * @throws ToftException
	 */
	public String execute() throws ToftException {
		String operant = (String) getContext().getParam("operant");
		if ("insert".equals(operant)) {
			operant = String.valueOf(1);
		} else if ("update".equals(operant)) {
			operant = String.valueOf(2);
		} else if ("delete".equals(operant)) {
			operant = String.valueOf(3);
		}
		if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0) {
			callServiceProxy("DynamicMessageOperate", "doSelect");
			if (getContext().dataResult.hasResult()) {
				getRequest().setAttribute("result", getContext().dataResult.getResult());
			}
			return "select";
		} else {
			String ret = "success";
			int val = Integer.parseInt(operant);
			// The same call is made for every non-zero number, including ones outside 1 to 3,
			// which end in "success"; the switch only picks the forward name.
			callServiceProxy("DynamicMessageOperate");
			switch (val) {
			case 1:
				ret = "insert";
				break;
			case 2:
				ret = "update";
				break;
			case 3:
				ret = "delete";
				break;
			}
			if (getContext().dataResult.hasMessage()) {
				getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());
			}
			return ret;
		}
	}

	public String checkDynamicMessageDel() throws ToftException {
		callServiceProxy("DynamicMessageOperate", "checkDynamicMessageDel");
		// The count map is set on the request by the service itself.
		return "check";
	}

}
