/*
 * Web action for the check rules attached to I/O table columns. It maps the "operant" word or
 * number onto an IOTableColumnCheckOperate method: list by default, insert, update, delete, or
 * logical delete. The result list or message is put under the "result" request attribute.
 */
package com.altedex.widgets.sys.io;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class IOTableColumnCheckAction extends CoreAction
{
	@Override
	public String execute() throws ToftException
	{
		String operant = (String)getContext().getParam("operant");
		
		if("insert".equals(operant))
		{
			operant = String.valueOf(1);
		}else if("update".equals(operant))
		{
			operant = String.valueOf(2);
		}else if ("delete".equals(operant))
		{
			operant = String.valueOf(3);
		}
		
		
		// Only null, empty or a numeric zero reaches the list path. Non-numeric text other than
		// the three words fails in Integer.parseInt.
		if(operant == null || "".equals(operant) || Integer.parseInt(operant) == 0) 
		{
			this.callServiceProxy("IOTableColumnCheckOperate");
			
			if (this.getContext().dataResult.hasResult())
			{
				this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
			} 
			
			
			return "select";
		} 
		
		String view = "success" ;   
		
		// Code 6 reuses the "update" view for the logical delete. Numbers without a case return
		// "success" with no service call.
		switch(Integer.parseInt(operant))
		{
			case 1:
					callServiceProxy("IOTableColumnCheckOperate", "doInsert");
					view = "insert";
					break;
			case 2:
					callServiceProxy("IOTableColumnCheckOperate", "doUpdate");
					view = "update";
					break ;
			case 3:
					callServiceProxy("IOTableColumnCheckOperate", "doDelete");
					view = "delete";
					break ;
			case 6:
					callServiceProxy("IOTableColumnCheckOperate", "doLogicDelete");
					view = "update";
					break ;
			default:
					break ;
		}
		
		if(this.getContext().dataResult.hasMessage())
		{
			this.getContext().getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
		} 
		
		return view;
	}
}
