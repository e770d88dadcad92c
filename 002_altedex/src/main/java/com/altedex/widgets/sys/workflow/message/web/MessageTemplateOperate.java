/*
 * Works on the "MessageTemplate" table utility and enforces unique codes among active templates.
 * Before running execute, insert and update count rows in SYS_MESSAGE_TEMPLATE that have the same
 * CODE and STATUS '1'. Update leaves its own ID out of that count. A nonzero count throws the
 * TOFT_22006 error text with the code, so nothing is written. Listing and logical delete work as
 * in the sender service.
 */
package com.altedex.widgets.sys.workflow.message.web;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/***************************************************************
 *
 * 消息模板配置
 */
@SuppressWarnings("unchecked")
public class MessageTemplateOperate extends AbstractService
{
	public void processor() throws ToftException
	{
	 	List list = TableUtils.getUtils("MessageTemplate").doPageSelect(null,null);
	 	getContext().dataResult.setResult(list);
	}

	/**
	 * 描述：逻辑删除
	 */
	public void doLogicDelete() throws ToftException
	{
		// The operant is set to "2" before execute, so the utility treats the logical delete as an
		// update.
		getContext().getAllParams().put("operant","2");
		String result = TableUtils.getUtils("MessageTemplate").execute();
		getContext().dataResult.setMessage(result);
	}
	/**
	 * 描述：增加操作
	 */
	public void doInsert() throws ToftException
	{

		Map param = getContext().getAllParams();
		String code = (String) param.get("code");
		// For example, if one active row already has CODE "A", inserting "A" gives num 1 and
		// throws before execute.
		int num = selectCount("select count(*) from SYS_MESSAGE_TEMPLATE where CODE=?"+" and STATUS='1' " , new String[]{code});
		if (num>0) throw ToftException.ThrowToftException(this.getErrorText("TOFT_22006",new Object[]{code})); 
		
		
		String result = TableUtils.getUtils("MessageTemplate").execute();
		getContext().dataResult.setMessage("1|"+result);
	}
	/**
	 * 描述：更新操作
	 */
	public void doUpdate() throws ToftException
	{
		Map param = getContext().getAllParams();
		String code = (String) param.get("code");
		String id = (String) param.get("id");
		// Excluding the edited row lets a template be saved with its own unchanged code.
		int num = selectCount("select count(*) from SYS_MESSAGE_TEMPLATE where CODE=?"+" and STATUS='1' "+" and ID!=?"  , new String[]{code, id});
		if (num>0) throw ToftException.ThrowToftException(this.getErrorText("TOFT_22006",new Object[]{code})); 
		
		String result = TableUtils.getUtils("MessageTemplate").execute();
		getContext().dataResult.setMessage(result);
	}

	/**
	 * 以绑定参数执行计数查询
	 */
	private int selectCount(String sql, String[] values) throws ToftException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = this.getContext().getConn().prepareStatement(sql);
			// JDBC parameters start at 1, so values[i] binds to placeholder i + 1. The array order
			// must match the order of the placeholders in the SQL.
			for (int i = 0; i < values.length; i++)
				ps.setString(i + 1, values[i]);
			rs = ps.executeQuery();
			// A query that returns no row counts as 0.
			return rs.next() ? rs.getInt(1) : 0;
		}
		catch (SQLException e)
		{
			// The SQLException is rethrown as a ToftException that carries only its message.
			throw ToftException.ThrowToftException(e.getMessage());
		}
		finally
		{
			// The result set is closed before the statement, and errors from closing are ignored.
			// The connection belongs to the context and is not closed here.
			if (rs != null) try { rs.close(); } catch (SQLException e) {}
			if (ps != null) try { ps.close(); } catch (SQLException e) {}
		}
	}
}
