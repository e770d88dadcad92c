/*
 * Service for the DynamicMessage data: processor writes through TableUtils.execute, doSelect lists
 * all rows, and checkDynamicMessageDel counts rows in sys_subscribe_message that point at a
 * message id and puts that map on the request.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;
import java.util.Map;

public class DynamicMessageOperate extends AbstractService {

	public void processor() throws ToftException {
		TableUtils tu = TableUtils.getUtils("DynamicMessage");
		Map<String, Object> allParam = this.getContext().getAllParams();
		//#将被替换成&
		String urlModel=(String) allParam.get("urlModel");
		// The rewritten value is put back into the parameter map before execute is called; a
		// missing urlModel is put back as null.
		if (urlModel != null) urlModel=urlModel.replace('#', '&');
		allParam.put("urlModel", urlModel);
		String result = tu.execute();
		this.getContext().dataResult.setMessage(result);
	}

	/**
	 * <dl>
	 * <dt><b>描述:</b></dt>
	 * <dd>动态消息 查询</dd>
	 * </dl>
	 * 
	 * @throws ToftException
	 */
	public void doSelect() throws ToftException {
		List result = TableUtils.getUtils("DynamicMessage").doSelect();
		this.getContext().dataResult.setResult(result);

	}

	/**
	 * <p>
	 * 判断动态消息是否被其它业务引用
	 * </p>
	 * 
	 * @throws DBException
	 */
	public void checkDynamicMessageDel() throws DBException {
		String id = this.getContext().getRequest().getParameter("id");
		// The map holds the single count row; a count above zero means at least one subscription
		// refers to the message.
		Map map = SqlUtils.selectOne("select count(*) count from sys_subscribe_message a where a.dynamic_message_id='" + escapeSql(id) + "'", this.getContext().getConn());
		this.getContext().getRequest().setAttribute("result", map);
	}

	// doubles single quotes so a value cannot leave its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
