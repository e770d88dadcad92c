/*
 * Routes report-center tree requests. The operant parameter chooses between loading the tree and
 * inserting, updating or deleting a node through the MainOperate service. Each of the other
 * methods runs one MainOperate call and exposes its result to the page as the request attribute
 * "result".
 */
package com.altedex.widgets.report.reportCenter;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class MainAction extends CoreAction{

	public String execute() throws ToftException {
		String operant = (String) getContext().getParam("operant");

		// Names map to codes, so "update" becomes "2"; numeric codes pass through as given.
		if("insert".equals(operant)) operant = String.valueOf(1);
		else if("update".equals(operant)) operant = String.valueOf(2);
		else if("delete".equals(operant)) operant = String.valueOf(3);
		
		// A missing, empty or zero operant means a plain tree load, answered with the view name
		// "select".
		if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0){
			
			this.callServiceProxy("MainOperate","getTree");
			//如果有数据
			if(getContext().dataResult.hasResult()){
				this.getRequest().setAttribute("result",getContext().dataResult.getResult());
			}	
			return "select";
			
		}else{
			String method = "success";
			// A code outside 1 to 3 calls no service and returns "success". Any message is copied
			// to "result" in every case; for example, after "delete" the view name is "delete".
			switch(Integer.parseInt(operant)){
				case 1:
					this.callServiceProxy("MainOperate","doInsert");
					method =  "insert";
					
					break;
				case 2:
					this.callServiceProxy("MainOperate","doUpdate");
					method =  "update";
					break;
				case 3:
					this.callServiceProxy("MainOperate","doDelete");
					method =  "delete";
					break;
			}
			//如果有返回信息，放入request
			if(this.getContext().dataResult.hasMessage()){
				this.getContext().getRequest().setAttribute("result",this.getContext().dataResult.getMessage());
				return method;
			}
			return method;
		}
	}	
	
	public String doQuery() throws ToftException{
		this.callServiceProxy("MainOperate","doQuery");

		if(getContext().dataResult.hasResult()){
			this.getRequest().setAttribute("result",getContext().dataResult.getResult());
		}
		return "success";
	}
	
	public String openCatalogDetail() throws ToftException{
		this.callServiceProxy("MainOperate","openCatalogDetail");

		if(getContext().dataResult.hasResult()){
			this.getRequest().setAttribute("result",getContext().dataResult.getResult());
		}
		return "success";
	}

	public String preview() throws ToftException{
		return "success";
	}
	public String previewTree() throws ToftException {
		this.callServiceProxy("MainOperate");
		
		if(getContext().dataResult.hasResult()){
			this.getRequest().setAttribute("result",getContext().dataResult.getResult());
		}
		
		return "success";
	}
}
