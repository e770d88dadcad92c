/*
 * Routes the service-agency requests to the "ServiceAgencyOperate" service through
 * callServiceProxy, then copies what that service left in the context's dataResult into request
 * attributes and returns a result name. The service's methods do the work. This class only chooses
 * which one to call and what the request sees afterwards.
 */
package com.altedex.widgets.sys.base.serviceAgency;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class ServiceAgencyAction extends CoreAction {
	public String execute() throws ToftException {
		// The words insert, update and delete become 1, 2 and 3. A null, empty or "0" operant
		// falls through to the listing. Any other non-numeric text makes Integer.parseInt throw
		// NumberFormatException.
		String operant = (String) this.getContext().getParam("operant");
		if("insert".equals(operant)){
			operant = String.valueOf(1);
		}else if("update".equals(operant)){
			operant = String.valueOf(2);
		}else if("delete".equals(operant)){
			operant = String.valueOf(3);
		}
		if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0) {
			// The listing rows come back as dataResult's result and are published as "result".
			callServiceProxy("ServiceAgencyOperate", "doSelect");
			if (this.getContext().dataResult.hasResult())
				getRequest().setAttribute("result", this.getContext().dataResult.getResult());
			return "select";
		}
		String actionReault ="success";
		
		
		switch (Integer.parseInt(operant)) {
			case 1:
				actionReault = "insert";
				callServiceProxy("ServiceAgencyOperate", "insert");
				break;
			case 2:
				actionReault = "update";
				callServiceProxy("ServiceAgencyOperate", "update");
				break;

			case 3:
				actionReault = "delete";
				callServiceProxy("ServiceAgencyOperate");
				break;
		}
		// -->> 显示提示信息
		// 读取返回信息
		if (this.getContext().dataResult.hasMessage()) {
			// insert and update leave a message of the form "result|userId", and insert also
			// stores the record id as "receiveID". Both are forwarded to the page, as "result" and
			// "delieve".
			String username = this.getContext().dataResult.getMessage();
			String receiveID = (String)this.getContext().getAttribute("receiveID");
			this.getContext().getRequest().setAttribute("result", username);
			this.getContext().getRequest().setAttribute("delieve", receiveID);
		}
		return actionReault;
	}
	/**
	 * 建立机构合同信息
	 * @return
	 * @throws ToftException
	 */
	public String isSet() throws ToftException{
		callServiceProxy("ServiceAgencyOperate", "isSet");
		if (this.getContext().dataResult.hasResult()){
			getRequest().setAttribute("result", this.getContext().dataResult.getResult());
		}
		return "success";
	}
	
	public String doSetAgency()  throws ToftException{
		callServiceProxy("ServiceAgencyOperate", "setAgency");
		if (this.getContext().dataResult.hasMessage())
			getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
		return "success";
	}
	
    /**
     * 机构删除
     * @return
     * @throws ToftException
     */
    public String delete()  throws ToftException{
        callServiceProxy("ServiceAgencyOperate", "isDeleteAgency");
		if (this.getContext().dataResult.hasResult())
            getRequest().setAttribute("result", this.getContext().dataResult.getResult());
        return "success";
    }
    
	/**
	 * 批量新增
	 * @return
	 * @throws ToftException
	 */
	public String importAgency()  throws ToftException{
		callServiceProxy("ServiceAgencyOperate", "importAgency");
		// The service sets "importMessage" to "importSccuess" only after every INSERT ran. Any
		// other value returns "input", so the error text the service put on the request is shown
		// again.
		String uploadflag=(String)getContext().getAttribute("importMessage");
		getRequest().setAttribute("importMessage", uploadflag);
		if("importSccuess".equals(uploadflag))
			return "select";
		else return "input";
	}
}
