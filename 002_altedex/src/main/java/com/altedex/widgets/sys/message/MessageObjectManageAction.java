/*
 * Dispatches a message-object request on its "operant" parameter. An empty, missing or zero code
 * calls MessageObjectManageOperate.doSelect and puts the list in request attribute "result",
 * returning "select". Any other code calls the service proxy once and returns the operation name
 * with the service message.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class MessageObjectManageAction extends CoreAction {

	public String execute() throws ToftException {
		String mark = (String) getContext().getParam("operant");
		String result = null;
		// The words "insert", "update" and "delete" become codes "1", "2" and "3", and other
		// values stay as given.
		if("insert".equals(mark)){
			mark = String.valueOf(1);
		}else if("update".equals(mark)){
			mark = String.valueOf(2);
		}else if("delete".equals(mark)){
			mark = String.valueOf(3);
		}
		
		// For example, "0" or no operant at all takes the select branch.
		if (mark == null || "".equals(mark) || Integer.parseInt(mark)==0) {
			callServiceProxy("MessageObjectManageOperate", "doSelect");  // 执行select 
			
			if (getContext().dataResult.hasResult()) {
				getRequest().setAttribute("result",
						getContext().dataResult.getResult());
			}
			result =  "select";
		} else {
			result = "success";
			callServiceProxy("MessageObjectManageOperate"); 
			switch (Integer.parseInt(mark)) {
			case 1:
				result = "insert";
				break;
			case 2:
				result = "update";
				break;
			case 3:
				result = "delete";
				break;
			// A code outside 1 to 3, such as "4", keeps the result "success".
			default:
			}
			 //do insert or update or delete 
			if(getContext().dataResult.hasMessage()) {
				getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());
			}
		}
		
		return result;
	
	}

}
