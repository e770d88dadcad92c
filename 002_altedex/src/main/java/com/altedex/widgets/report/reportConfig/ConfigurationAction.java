/*
 * Turns the request's "operant" parameter into a call on the ConfigurationOperate service and
 * returns the forward name. The words insert, update and delete become codes 1 to 3. A missing,
 * empty or zero code runs the default call and exposes its result for the "select" view. Any other
 * code runs the matching operation and exposes its message under "result".
 */
package com.altedex.widgets.report.reportConfig;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class ConfigurationAction extends CoreAction
{
	public String execute() throws ToftException
	{
		String operant = (String)getContext().getParam("operant");
		if("insert".equals(operant)){
			operant = String.valueOf(1);
		}else if("update".equals(operant)){
	    	operant = String.valueOf(2);
		}else if("delete".equals(operant)){
			operant = String.valueOf(3);
		}
		
		String forward = "success";
	
		// Text that is neither a known word nor an integer makes parseInt throw
		// NumberFormatException.
		if(operant == null || "".equals(operant) || Integer.parseInt(operant) == 0)
		{
			callServiceProxy("ConfigurationOperate");
			if(getContext().dataResult.hasResult())
			{
				getRequest().setAttribute("result", getContext().dataResult.getResult());
			}
			forward = "select";
		}
		else
		{
			//操作的forward
			
			switch (Integer.parseInt(operant))
			{
				case 1:
					callServiceProxy("ConfigurationOperate", "doInsert");
					forward = "insert";
					break;
	
				case 2:
					callServiceProxy("ConfigurationOperate", "doUpdate");
					forward = "update";
					break;
				case 3:
					callServiceProxy("ConfigurationOperate", "doDelete");
					forward = "delete";
					break;
				// Code 6 deletes but returns to the "update" view.
				case 6:
					callServiceProxy("ConfigurationOperate", "doDelete");
					forward = "update";
					break;
				// Other codes call no service and keep the "success" forward, though any message
				// is still copied.
				default:
					break;
			}
	
			//获取提示信息
			if(getContext().dataResult.hasMessage())
			{
				getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());
			}
		}
		return forward;
	}
}
