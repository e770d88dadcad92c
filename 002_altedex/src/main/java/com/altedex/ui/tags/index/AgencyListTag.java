/*
 * Lists the logged-in user's units from the session's user data as option elements, marking the
 * user's current unit as selected.
 */
package com.altedex.ui.tags.index;

import com.altedex.core2.UserInfo;
import com.altedex.core2.user.UnitModel;
import com.altedex.ui.tags.CoreTagStartSupport;

import java.util.List;

public class AgencyListTag extends CoreTagStartSupport {

	@Override
	protected String initValue() {
		StringBuffer sb = new StringBuffer();
		UserInfo userInfo=(UserInfo)pageContext.getSession().getAttribute("Toft_SessionKey_UserData");
		List ls =userInfo.getUnits();
		for(int i = 0; i < ls.size(); i++) {
			UnitModel um = (UnitModel)ls.get(i);
			// Every unit whose id equals the user's unit id is marked selected. The user data must
			// already be in the session, or reading its units fails.
			if(um.getId().equals(userInfo.getUnitId())) {
				sb.append("<option value='" + um.getId() + "' selected=\"true\">" + um.getName() + "</option>");	
			} else {
				sb.append("<option value=\"" + um.getId() + "\">" + um.getName() + "</option>");
			}
			
		}
		return sb.toString();
	}

}
