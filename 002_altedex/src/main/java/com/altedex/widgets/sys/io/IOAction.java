/*
 * Routes I/O requests by the "operant" parameter to the matching IOOperate method via
 * callServiceProxy. Export and import return a null view because those service methods write the
 * response body themselves; any other value loads the table header and shows the "io" view.
 */
package com.altedex.widgets.sys.io;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class IOAction extends CoreAction{
	public String execute() throws ToftException {
		String view=null;
		String operant = (String)this.getContext().getParam("operant");
		if("exportModel".equals(operant)){
			this.callServiceProxy("IOOperate","exportModel");
		}else if("exportData".equals(operant)){
			this.callServiceProxy("IOOperate","exportData");
		}else if("importData".equals(operant)){
			this.callServiceProxy("IOOperate","importData");
		}else{
			this.callServiceProxy("IOOperate");
			view = "io";
		}
		return view;
	}
	public String importData() throws ToftException {
		System.currentTimeMillis();
		this.callServiceProxy("IOOperate","importData");
		System.currentTimeMillis();
		return null;
	}
	public String excelToJson()throws ToftException {
		this.callServiceProxy("IOOperate", "excelToJson");
		// The service leaves the parsed row list in dataResult; copying it to the "result"
		// attribute is what makes it visible to the "success" view.
		this.getContext().getRequest().setAttribute("result", this.getContext().dataResult.getResult());
		return "success";
	}
}
