/*
 * Reads and writes business-function registrations through the BusinessFunctionIdentfy table
 * mapping. processor runs the mapping's execute and stores its message; doSelect stores the full
 * row list as the result for the listing page.
 */
package com.altedex.widgets.sys.business;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;

/**
 * 业务功能登记创建菜单树时，取实际数据库数据的封装类
 */
public class BusinessFuctionIdentfyOperate extends AbstractService {

	public void processor() throws ToftException {
		TableUtils codeItem = TableUtils.getUtils("BusinessFunctionIdentfy");
		String strMessage = codeItem.execute();
		getContext().dataResult.setMessage(strMessage);
	}

	public void doSelect() throws ToftException {
		TableUtils codeItem = TableUtils.getUtils("BusinessFunctionIdentfy");
		List dataList = codeItem.doSelect();
		getContext().dataResult.setResult(dataList);
	}

}
