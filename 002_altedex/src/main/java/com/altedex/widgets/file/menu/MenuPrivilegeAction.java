/*
 * Runs MenuPrivilegeQueryOperate and repackages the three lists it leaves in the context
 * (userRight, roleRight and dwRight) into a list of three maps. Each map holds an id and the
 * matching list, and the whole list becomes request attribute result before returning "success".
 */
package com.altedex.widgets.file.menu;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuPrivilegeAction extends CoreAction {
	/**
	 * 处理权限接口
	 * @throws ToftException
	 */
	public String execute() throws ToftException {
		// 取查询权限结果
		callServiceProxy("MenuPrivilegeQueryOperate");

		// 结果集
		Map result = new HashMap();
		List txList = new ArrayList();

		// 用户结果集
		List userRight = (List) getContext().getAttribute("userRight");
		// 角色结果集
		List roleRight = (List) getContext().getAttribute("roleRight");
        // 单位结果集
        List dwRight = (List) getContext().getAttribute("dwRight");

        // 用户结果集
        Map mapUser = new HashMap();
        // The ids 1, 2 and 3 are the same values the query service uses as right_type for users,
        // roles and units.
        mapUser.put("id", new Integer(1));
        mapUser.put("list", userRight);
        txList.add(mapUser);
        // 角色结果集
        Map mapRole = new HashMap();
        mapRole.put("id", new Integer(2));
        mapRole.put("list", roleRight);
        txList.add(mapRole);
        // 单位结果集
        Map mapDw = new HashMap();
        mapDw.put("id", new Integer(3));
        mapDw.put("list", dwRight);
        txList.add(mapDw);

        getContext().getRequest().setAttribute("result", txList);

		return "success";
	}

}
