/*
 * Serves DutyAssignAction. processor runs the add, edit or delete defined for the DutyAssign table
 * configuration and returns its result string as the message, and doSelect loads a page of that
 * table, with no extra filter, as the result list.
 */
package com.altedex.widgets.sys.au.dutyAssign;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;

/*****************************************************************
 *   DESC:  职务分配Operate类
 *****************************************************************/

public class DutyAssignOperate extends AbstractService
{
	/**
	 * 添加、修改、删除
	*/
	public void processor() throws ToftException
	{
		TableUtils tableUtil = TableUtils.getUtils("DutyAssign");
		
		//根据具体业务，重写Add、Edit、Delete方法
		String ret = tableUtil.execute();

		//为客户端返回数据
		getContext().dataResult.setMessage(ret);
	}

	/**
	 * 分页查询
	 */
	public void doSelect() throws ToftException
	{
		TableUtils tableUtil = TableUtils.getUtils("DutyAssign");
		
		List dutyAssignList = tableUtil.doPageSelect(null, null);
		
		//为客户端返回数据
		getContext().dataResult.setResult(dutyAssignList);
	}
}
