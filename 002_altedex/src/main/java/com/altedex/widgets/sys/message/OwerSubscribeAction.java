/*
 * Loads the two subscription lists into resultLeft and resultRight. subscribe and subscribeCancel
 * first run their service operation and then call execute again, so the page shows refreshed
 * lists.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class OwerSubscribeAction extends CoreAction {

	public String execute() throws ToftException {
		callServiceProxy("OwerSubscribeOperate", "initLeftSelect");  // 执行select 
		
		if (getContext().dataResult.hasResult()) {
			getRequest().setAttribute("resultLeft",
					getContext().dataResult.getResult());
		}
		

		
		// All calls share one dataResult, so each list must be read straight after its own call.
		callServiceProxy("OwerSubscribeOperate", "initRightSelect");  // 执行select 
		
		if (getContext().dataResult.hasResult()) {
			getRequest().setAttribute("resultRight",
					getContext().dataResult.getResult());
		}		
		
		return "select";
	}

	public String subscribe() throws ToftException {


		
		callServiceProxy("OwerSubscribeOperate", "subscribe");
		
		return execute();
	
	}

	public String subscribeCancel() throws ToftException {

		callServiceProxy("OwerSubscribeOperate", "subscribeCancel");
		
		return execute();
	}
	
}
