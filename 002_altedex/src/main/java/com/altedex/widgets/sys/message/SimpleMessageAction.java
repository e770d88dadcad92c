/*
 * Maps the "operant" request parameter to a forward name and delegates to the SimpleMessageOperate
 * service through callServiceProxy. In list mode, doSelect's rows go into the "result" request
 * attribute. Otherwise the service runs, "result" carries its message, and the code picks the
 * forward.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class SimpleMessageAction extends CoreAction{
	
	public String execute() throws ToftException {
		String mf ;
		String operant;
		
		operant = (String)this.getContext().getParam("operant");
		// "insert", "update" and "delete" become "1", "2" and "3". Other text must be numeric, or
		// parseInt throws NumberFormatException.
		if("insert".equals(operant) == true){
			operant = String.valueOf(1);
		}else if("update".equals(operant) == true){
			operant = String.valueOf(2);
		}else if("delete".equals(operant) == true){
			operant = String.valueOf(3);
		}
		
		// No operant, or code 0, means list mode with forward "select".
		if(operant == null || "".equals(operant)|| Integer.parseInt(operant) == 0){
			this.callServiceProxy("SimpleMessageOperate", "doSelect");
			if(this.getContext().dataResult.hasResult()){
				this.getRequest().setAttribute("result",this.getContext().dataResult.getResult());
			}
			mf = "select";
		}else{
			this.callServiceProxy("SimpleMessageOperate");
			switch(Integer.parseInt(operant)){
			case 1:{
				mf = "insert";
				break;
			}
			case 2:{
				mf = "update";
				break;
			}
			case 3:{
				mf = "delete";
				break;
			}
			// Any other numeric code, such as 7, still runs the service and forwards to "success".
			default:{
				mf = "success";
				break;
			}
			}
			
			if(this.getContext().dataResult.hasMessage()){
				this.getContext().getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
			}
		}
		
		return mf;
	
	}
}
