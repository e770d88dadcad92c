/*
 * Service methods behind the system-code actions. Each one reads request parameters from the
 * shared context and leaves its outcome in getContext().dataResult as a message or a result list.
 * Writes go through the generic Code table mapping via TableUtils.execute. insert and update first
 * run their own count queries on sys_reference_value so that no two active rows (status 1) share a
 * code. createTree and selDetails read with plain SQL on the context connection.
 */
package com.altedex.widgets.sys.base.systemCode;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.utils.UUIDHexGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主数据管理中的更新等判断
 * 
 */

public class SCodeSetOperate extends AbstractService {

	@Override
	public void processor() throws ToftException {
		TableUtils codeItem = TableUtils.getUtils("Code");
		// A new hex UUID is put into the params as id before execute runs, overwriting any id the
		// request carried.
		String strId = String.valueOf(UUIDHexGenerator.generaterId());
		getContext().getAllParams().put("id", strId);
		String strMessage = codeItem.execute();
		getContext().dataResult.setMessage(strMessage);
	}
	
	public void doSelect() throws ToftException {
		TableUtils codeItem = TableUtils.getUtils("Code");
		List dataList = codeItem.doSelect();
		getContext().dataResult.setResult(dataList);
	}
	
	public void insert() throws ToftException {
		Map params = getContext().getAllParams();
		String code = (String) params.get("code");
		String referenceid = (String) params.get("referenceid");
		String sql = "select count(*) from sys_reference_value where sys_reference_value.code='"
				+ escapeSql(code) + "'";
		// Only active rows (status '1') count as duplicates. Any match aborts with TOFT_22006,
		// carrying the code, before anything is written.
		sql = sql + " and sys_reference_value.status='1' ";
		Connection conn = getContext().getConn();
		int count = SqlUtils.selectInteger(sql, conn);
		if (count > 0) {
			throw ToftException.ThrowToftException("TOFT_22006", new Object[] {code });
		}
		TableUtils codeItem = TableUtils.getUtils("Code");
		String strMessage = codeItem.execute();
		// The message is prefixed with 1|, unlike the other write methods here.
		getContext().dataResult.setMessage("1|" + strMessage);
	}

	public void update() throws ToftException {
		Map params = getContext().getAllParams();
		String id = (String) params.get("id");
		String referenceid = (String) params.get("referenceid");
		String code = (String) params.get("code");
		// Without an id, or when no row has that id, the duplicate check is skipped and execute
		// runs directly.
		if ((id != null) && (!"".equals(id))) {
			String sql = "select d.code from sys_reference_value d where d.id='"
					+ escapeSql(id) + "'";
			Connection conn = getContext().getConn();
			List result = SqlUtils.select(sql, conn);
			if ((result != null) && (result.size() > 0)) {

				HashMap map = (HashMap) result.get(0);

				// The old code is read under the key CODE; a null value becomes the empty string.
				String oldCode = (map.get("CODE") == null) ? "" : map
						.get("CODE").toString();
				sql = "select count(*) from sys_reference_value where sys_reference_value.code='"
						+ escapeSql(code) + "'";
				sql = sql + " and sys_reference_value.status='1'";
				int count = SqlUtils.selectInteger(sql, conn);
				// If the code is unchanged, the row being edited is itself one of the counted
				// rows, so only a count above 1 is a clash. For example, editing a row that alone
				// holds code A gives count 1 and passes. Renaming a row to B when one active B
				// already exists gives 1 > 0 and throws.
				if (code.equals(oldCode)) {
					if (count > 1)
						throw ToftException.ThrowToftException("TOFT_22006",
								new Object[] { code });
				} else if (count > 0) {
					throw ToftException.ThrowToftException("TOFT_22006",
							new Object[] { code });
				}
			}
		}

		TableUtils codeItem = TableUtils.getUtils("Code");
		String strMessage = codeItem.execute();
		getContext().dataResult.setMessage(strMessage);
	}
	
	public void doLogicDelete() throws ToftException {
		TableUtils codeItem = TableUtils.getUtils("Code");
		String strMessage = codeItem.execute();
		getContext().dataResult.setMessage(strMessage);
	}

	// 生成节点，此方法由Webaction调用
	public void createTree() throws ToftException {
		// The root of the tree is the type value "1". If the query throws, the trace is printed
		// and an empty list is stored instead.
		String nodestr = "1";
		List retlist = new ArrayList();

		try {
			retlist = getChildlist(nodestr);
			retlist.size();
		} catch (ToftException e) {
			e.printStackTrace();
		}
		getContext().dataResult.setResult(retlist);
	}

	protected List getChildlist(String nodeid) throws ToftException {
		List retlist = null;
		Connection conn = getContext().getConn();
		// Children are the sys_reference rows of that type with status 1 and flag 1.
		String strsql = "select type,ID,sys_reference.name from sys_reference where status=1 and flag=1  and sys_reference.type='"
				+ nodeid + "'";
		retlist = SqlUtils.select(strsql, conn);
		return retlist;
	}

	protected int getIdLength(Connection conn, HashMap map) throws ToftException {
		// Returns 32 and ignores both arguments.
		return 32;
	}
	
	public void selDetails() throws ToftException{
		Map params = getContext().getAllParams();
		String id = (String) params.get("id");
		Connection conn = getContext().getConn();
		// The quoted aliases keep the column labels lower-case as code, lablename and description.
		String strsql = "select code as \"code\",lablename as \"lablename\", description as \"description\" from sys_reference_value where status=1 and flag=1  and id='"+escapeSql(id)+"'";
		ArrayList list = SqlUtils.select(strsql, conn);		
		getContext().dataResult.setResult(list);
	}

	// 转义单引号，防止 SQL 注入
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
