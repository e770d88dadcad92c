/*
 * Dispatches user synchronisation requests. execute maps the tempoperant parameter to codes 15 to
 * 22, runs the SynUserOperate service and chooses a view per code, falling back to a listing
 * through doSelect. synUser pushes users through SynUser and shows the returned list. Data reaches
 * the view in the request attribute "result".
 */
package com.altedex.core2.integration.synUser;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

import java.util.ArrayList;

public class SynUserAction extends CoreAction {
	public String execute() throws ToftException {
		String operant = (String) this.getContext().getParam("tempoperant");
		// These are independent ifs, but each mapped code is numeric and matches none of the later
		// names, so at most one mapping applies.
		if ("dlu".equals(operant))
			operant = String.valueOf(15);
		if ("ulu".equals(operant))
			operant = String.valueOf(16);
		if ("du".equals(operant))
			operant = String.valueOf(17);
		if ("uu".equals(operant))
			operant = String.valueOf(18);
		if ("cdlu".equals(operant))
			operant = String.valueOf(19);
		if ("culu".equals(operant))
			operant = String.valueOf(20);
		if ("cdu".equals(operant))
			operant = String.valueOf(21);
		if ("cuu".equals(operant))
			operant = String.valueOf(22);
		// A numeric operant outside 15 to 22 still runs the service but returns "success" without
		// setting the result attribute; unknown non-numeric text makes Integer.parseInt throw
		// NumberFormatException.
		if (operant != null && !"".equals(operant) && Integer.parseInt(operant) != 0) {
			String result = "success";
			this.callServiceProxy("SynUserOperate");
			// Each code copies the service result into the request and names its view; for
			// example, "cdu" becomes 21 and yields "cdownloadUserResult".
			switch (Integer.parseInt(operant)) {
			case 15:
				result = "downloadUser";
				this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
				break;
			case 16:
				result = "uploadUser";
				this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
				break;
			case 17:
				result = "downloadUserResult";
				this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
				break;
			case 18:
				result = "uploadUserResult";
				this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
				break;
			case 19:
				result = "cdownloadUser";
				this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
				break;
			case 20:
				result = "cuploadUser";
				this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
				break;
			case 21:
				result = "cdownloadUserResult";
				this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
				break;
			case 22:
				result = "cuploadUserResult";
				this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
				break;
			default:
				break;
			}
			return result;
		}
		this.callServiceProxy("SynUserOperate", "doSelect");
		if (this.getContext().dataResult.hasResult())
			this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
		return "select";
	}

	public String synUser() throws ToftException {
		ArrayList list = new SynUser().pushUser();
		getRequest().setAttribute("result", list);
		return "synuser";
	}

}
