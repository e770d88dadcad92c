/*
 * Provides the service methods for the menu tree, working through TableUtils "Menu" and plain SQL
 * on the shared context connection, and reports back through getContext().dataResult. doSelect
 * adds each row's parent name. insert and update first reject a name already used by an active
 * sibling, then keep SYS_FILE_PRIVILEGE in step with the row's keeper user_id. delete refuses
 * nodes with children and then clears the row, its plan rows and its privilege rows. doQuery runs
 * a paged select filtered by tact_name.
 */
package com.altedex.widgets.file.menu;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.utils.UUIDHexGenerator;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuOperate extends AbstractService {
	/**
	 * 服务体
	 * 
	 * @throws ToftException
	 */
	public void processor() throws ToftException {
		TableUtils tableUtils = null;
		String result;
		tableUtils = TableUtils.getUtils("Menu");
		result = tableUtils.execute();

		getContext().dataResult.setMessage(result);
	}

	/**
	 * 查询
	 * 
	 * @throws ToftException
	 */
	public void doSelect() throws ToftException {
		// 查询菜单
		Map para = new HashMap();
		Map tempItem = new HashMap();
		TableUtils tableUtils = TableUtils.getUtils("Menu");
		// Each row's parent is matched against every row's code, and the first match supplies
		// fname; for example, parent "A01" next to a row with code "A01" and name "Docs" gives
		// fname "Docs". A parent with no matching code leaves fname unset.
		List nodeList = tableUtils.doSelect();
		for (int i = 0; i < nodeList.size(); i++) {
			Map aItem = (HashMap) nodeList.get(i);
			String parent = (String) aItem.get("parent");
			if (parent != null) {
				for (int j = 0; j < nodeList.size(); j++) {
					Map item = (HashMap) nodeList.get(j);
					String code = (String) item.get("code");
					if (parent.equals(code)) {
						Object fathername = item.get("name");
						aItem.put("fname", fathername);
						break;
					}
				}

			} else {
				// A row without a parent is a top-level node.
				aItem.put("fname", null);// 顶层节点
			}
		}
		getContext().dataResult.setResult(nodeList);
	}

	/**
	 * 添加叶子
	 * 
	 * @throws ToftException
	 */
	public void insert() throws ToftException {// 提交数据正确性的验证
		Map myParams = getContext().getAllParams();
		String nparams = (String) myParams.get("name");
		String pparams = (String) myParams.get("parent");
		// 检查是否名称重复
		String sql = "select count(*) from SYS_FILE_MENU where filename='"
				+ escapeLiteral(nparams) + "' and parent='"
				+ escapeLiteral(pparams) + "' and status='1'";
		// Only rows with status '1' and the same parent count, so an inactive entry with the same
		// name does not block the insert.
		if (SqlUtils.selectInteger(sql, getContext().getConn()) > 0) {
			throw ToftException.ThrowToftException("同一级中目录名称重复，请重新输入！",
					new Object[] { nparams });
		}

		// Whatever status was submitted is replaced, so a new entry is always stored as active.
		myParams.remove("status");
		myParams.put("status", "1");
		TableUtils tableUtils = TableUtils.getUtils("Menu");
		tableUtils.getOperator().isTree = true;
		tableUtils.getOperator().idColumn = "code";
		String params = (String) getContext().getParam("id");
		// A new id is generated only when the request brought none, and it is placed in the
		// context params before the table write runs.
		if (params == null || params.equals("")) {
			String id = String.valueOf(UUIDHexGenerator.generaterId());
			if (id == null) {
				getContext().addAttribute("id", id);
			} else {
				getContext().changeParam("id", id);
			}
		}

		String result = tableUtils.execute();

		getContext().dataResult.setMessage(result);

		// The string returned by execute serves as the catalog id, and the submitted user_id
		// receives a privilege row on it with '1' in each of the three remaining columns.
		String userId = (String) myParams.get("user_id");
		SqlUtils.execute("insert into SYS_FILE_PRIVILEGE values('"
				+ escapeLiteral(result) + "','" + escapeLiteral(userId)
				+ "','1','1','1')", getContext().getConn());
	}

	/**
	 * Doubles each single quote, so O'Neil becomes O''Neil inside a SQL literal; null is returned
	 * as is and then concatenated as the text null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}

	/**
	 * 改变叶子
	 * 
	 * @throws ToftException
	 */
	public void update() throws ToftException {
		String id = null;
		String result = null;
		Map myParams = getContext().getAllParams();
		id = (String) myParams.get("code");
		Connection DBcon = getContext().getConn();
		String nparams = (String) myParams.get("name");
		String pparams = (String) myParams.get("parent");
		// 检查是否名称重复
		String sql = "select count(*) from SYS_FILE_MENU where filename='"
				+ escapeLiteral(nparams) + "' and parent='"
				+ escapeLiteral(pparams) + "' and status='1' and code<>'"
				+ escapeLiteral(id) + "'";
		if (SqlUtils.selectInteger(sql, getContext().getConn()) > 0) {
			throw ToftException.ThrowToftException("同一级中目录名称重复，请重新输入！",
					new Object[] { nparams });
		}

		// 判断权限人是否更改
		// 原来保管人相关数据
		List cv = SqlUtils.select(
				"select d.user_id from SYS_FILE_MENU d where d.code='"
						+ escapeLiteral(id) + "'", DBcon);
		// This requires a menu row with this code to exist; an empty result fails with
		// IndexOutOfBoundsException.
		HashMap hashVchrNo3 = (HashMap) cv.get(0);
		String v11 = "";
		if (hashVchrNo3.get("USER_ID") != null) {
			v11 = hashVchrNo3.get("USER_ID").toString();
		}
		// 现在保管人相关数据
		String v_retu = (String) myParams.get("user_id");
		// A missing user_id is treated as empty so it compares equal to a stored null keeper.
		if (v_retu == null) {
			v_retu = "";
		}
		// 处理数据
		if (!v11.equals(v_retu)) {
			SqlUtils.execute("delete from SYS_FILE_PRIVILEGE where cata_id='"
					+ escapeLiteral(id) + "' and userid='"
					+ escapeLiteral(v11) + "'", DBcon);
			// 判断新加权限人是否在记录中
			if (SqlUtils
					.selectInteger(
							"select count(*) from SYS_FILE_PRIVILEGE where cata_id='"
									+ escapeLiteral(id) + "' and userid='"
									+ escapeLiteral(v_retu) + "'", DBcon) == 0) {
				// 如果不在则直接插入
				SqlUtils.execute(
						"insert into SYS_FILE_PRIVILEGE values('"
								+ escapeLiteral(id) + "','"
								+ escapeLiteral(v_retu) + "','1','1','1')", DBcon);
			}
		}
		TableUtils tableUtils = TableUtils.getUtils("Menu");
		result = tableUtils.execute();
		getContext().dataResult.setMessage(result);
	}

	/**
	 * 处理删除
	 * 
	 * @throws ToftException
	 */
	public void delete() throws ToftException {

		String id = null;
		Map myParams = getContext().getAllParams();
		id = (String) myParams.get("code");
		// One child is enough to block deletion, so a subtree must be removed bottom-up.
		if (SqlUtils
				.selectInteger(
						"select count(*) from SYS_FILE_MENU where parent='"
								+ escapeLiteral(id) + "'", getContext().getConn()) >= 1) {
			throw ToftException.ThrowToftException("此节点有子节点不能删除！",
					new Object[] { id });
		}
		String sql = "delete from SYS_FILE_MENU where code='"
				+ escapeLiteral(id) + "' ";
		SqlUtils.execute(sql, getContext().getConn());

		// 如果计划表里存在这一项
		sql = "delete from SYS_FILE_PLAN t where t.cata_id='"
				+ escapeLiteral(id) + "' ";
		SqlUtils.execute(sql, getContext().getConn());

		// 删除目录对应的权限人
		sql = "delete from SYS_FILE_PRIVILEGE where cata_id='"
				+ escapeLiteral(id) + "'";
		SqlUtils.execute(sql, getContext().getConn());
		return;
	}

	/**
	 * 处理查询信息
	 * 
	 * @throws ToftException
	 *             处理查询信息
	 */
	public void doQuery() throws ToftException {
		String where = null;

		Map myParams = getContext().getAllParams();

		String queryTactName = (myParams.get("queryTactName") == null ? ""
				: myParams.get("queryTactName").toString());

		where = "";
		// An empty queryTactName leaves the where fragment empty; otherwise it adds a substring
		// match such as tact_name like '%plan%'.
		if (!"".equals(queryTactName)) {

			where = where + " and tact_name like '%"
					+ escapeLiteral(queryTactName) + "%' ";

		}

		TableUtils tableUtils = TableUtils.getUtils("Menu");

		List txList = tableUtils.doPageSelect(where, null);

		getContext().dataResult.setResult(txList);

		return;
	}

}
