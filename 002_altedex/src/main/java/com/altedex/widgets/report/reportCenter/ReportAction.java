/*
 * Routes report-entry requests the same way MainAction does, but over ReportOperate. No operant or
 * 0 lists the entries under a parent through MainOperate.doQuery and returns "select". Insert and
 * update run ReportOperate without a method name, and delete runs its doDelete.
 */
package com.altedex.widgets.report.reportCenter;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class ReportAction extends CoreAction{

	public ReportAction(){
		super();
	}
	
	
	public String execute() throws ToftException {
		String operant = (String) getContext().getParam("operant");

		// Example: operant "delete" becomes "3", runs doDelete and returns "delete"; an unlisted
		// code such as "7" runs nothing and returns "success".
		if("insert".equals(operant)) operant = String.valueOf(1);
		else if("update".equals(operant)) operant = String.valueOf(2);
		else if("delete".equals(operant)) operant = String.valueOf(3);
		
		if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0){
			
			this.callServiceProxy("MainOperate","doQuery");
			
			//如果有数据
			if(getContext().dataResult.hasResult()){
				this.getRequest().setAttribute("result",getContext().dataResult.getResult());
			}
			
			return "select";
			
		}else{
			String method = "success";
			switch(Integer.parseInt(operant)){
			case 1:
				this.callServiceProxy("ReportOperate");
				method =  "insert";
				break;
			case 2:
				this.callServiceProxy("ReportOperate");
				method =  "update";
				break;
			case 3:
				this.callServiceProxy("ReportOperate","doDelete");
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
	
	/**
	 * Unlike execute, insert and update expose the service message as "msg" rather than "result".
	 */
	public String insert() throws ToftException{
		this.callServiceProxy("ReportOperate");
		if(getContext().dataResult.hasMessage()){
			this.getRequest().setAttribute("msg",getContext().dataResult.getMessage());
		}
		return "insert";
	}
	
	public String update() throws ToftException{
		this.callServiceProxy("ReportOperate");
		if(getContext().dataResult.hasMessage()){
			this.getRequest().setAttribute("msg", getContext().dataResult.getMessage());
		}
		return "update";
	}
	
	public String openReportDetail() throws ToftException{
		// Either loads one entry for editing or prepares an empty form, as decided by
		// ReportOperate.openReportDetail.
		this.callServiceProxy("ReportOperate","openReportDetail");

		if(getContext().dataResult.hasResult()){
			this.getRequest().setAttribute("result",getContext().dataResult.getResult());
		}
		return "success";
	}
	
}
