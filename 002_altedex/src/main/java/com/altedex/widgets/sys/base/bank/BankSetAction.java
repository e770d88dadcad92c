/*
 * Routes a bank-maintenance request to a BankSetOperate service call chosen by the "operant"
 * parameter, and returns the name of the view to show. The words "insert", "update" and "delete"
 * become the codes 1, 2 and 3. An absent, empty or zero code lists all banks. Otherwise the action
 * returns the operation's name and copies the service's message and generated id into the request.
 */
package com.altedex.widgets.sys.base.bank;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

/**
 * 银行管理维护
 *</p>
 */
public class BankSetAction extends CoreAction {
  
	@Override
	public String execute() throws ToftException {
		String defineInput = (String) this.getContext().getParam("operant");
		// Other values pass through unchanged, so a client may send the numeric code ("1" to "3")
		// directly.
		if("insert".equals(defineInput)){
			defineInput = String.valueOf(1);
		}else if("update".equals(defineInput)){
			defineInput = String.valueOf(2);
		}else if("delete".equals(defineInput)){
			defineInput = String.valueOf(3);
		}
		// The list case puts doSelect's rows into the "result" request attribute and always
		// returns "select".
		if (defineInput == null || "".equals(defineInput) || Integer.parseInt(defineInput) == 0) {
			this.callServiceProxy("BankSetOperate", "doSelect");
			if (this.getContext().dataResult.hasResult()) {
				this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
			}
			return "select";
		} else {
			// A numeric code other than 1, 2 or 3 calls no service and keeps the "success"
			// outcome.
			String success = "success";
			switch(Integer.parseInt(defineInput)){
				case 1:
					this.callServiceProxy("BankSetOperate", "insert");
					success = "insert";
					break;
				case 2:
					this.callServiceProxy("BankSetOperate", "update");
					success = "update";
					break;
				case 3:
					this.callServiceProxy("BankSetOperate");
					success = "delete";
					break;
			}
			if(this.getContext().dataResult.hasMessage()){
				this.getContext().getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
				// "delieve" carries the id that the service stored under "receiveID", so the next
				// view can refer to the written record.
				this.getContext().getRequest().setAttribute("delieve", this.getContext().getAttribute("receiveID"));
			}
			return success;
		}
	}

}
