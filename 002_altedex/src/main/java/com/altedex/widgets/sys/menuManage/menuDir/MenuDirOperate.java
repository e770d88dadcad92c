/*
 * Maintains menu directories in SYS_MENU_DIRECTORY, limiting each direct SQL statement to rows
 * with the request locale or with no locale. getTree filters directories by dir_type for each user
 * type. Insert and update first reject a duplicate code, or a duplicate name under the same
 * parent, among rows with status '1', and then let the MenuDir table operator write the row.
 * Delete and run check references and parent/child flag conflicts with direct SQL, and each
 * request value placed in that SQL passes through escapeSql. Results and messages go back to
 * MenuDirAction through dataResult.
 */
package com.altedex.widgets.sys.menuManage.menuDir;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class MenuDirOperate extends AbstractService {

	public void getTree() throws ToftException {
		TableUtils utils = TableUtils.getUtils("MenuDir");
		String condition = "";
		List result = null;
		//获取用户有权查看的树节点
		String utype = getContext().getUserInfo().getUserType();
		// User types "2" and "4" see dir_type 1, 2, 4 and 5, and type "1" sees only dir_type 0;
		// for any other type result stays null, and that null is what goes into dataResult.
		if ("2".equals(utype) || "4".equals(utype)) {
			condition = " AND dir_type in ('1','2','4','5')";
			result = utils.doSelect(condition);
		}
		else if("1".equals(utype))
		{
			condition = " AND dir_type = '0'";
			result = utils.doSelect(condition);
		}
		getContext().dataResult.setResult(result);
	}

	public void insert() throws ToftException {
		String locale = escapeSql(getContext().getLocal());
		String dircode = getContext().getParam("code") == null ? "" : (String) getContext().getParam("code");
		// 判断目录编号重复
		String sql = "select count(*) from sys_menu_directory where dir_code='" + escapeSql(dircode) + "'and status='1' and (LOCALE='"+locale+"' OR LOCALE is null)";
		if (SqlUtils.selectInteger(sql, getContext().getConn()) > 0)
			throw ToftException.ThrowToftException(getErrorText("TOFT_22006",new Object[] { dircode }));
		String dirname = getContext().getParam("name") == null ? "" : (String) getContext().getParam("name");
		String dirparentid = getContext().getParam("parent") == null ? "" : (String) getContext().getParam("parent");
		// 判断同一父ID下目录名称不能重复
		sql = "select count(*) from sys_menu_directory where dir_name='" + escapeSql(dirname) + "'"+" and parent_id='" + escapeSql(dirparentid)
				+ "' and status='1' and (LOCALE='"+locale+"' OR LOCALE is null)";
		if (SqlUtils.selectInteger(sql, getContext().getConn()) > 0)
			throw ToftException.ThrowToftException(getText("nosame", new Object[] { dirname }));
		TableUtils utils = TableUtils.getUtils("MenuDir");
		utils.getOperator().isTree = true;
		String result = utils.execute();
		getContext().dataResult.setMessage(result);
	}

	public void update() throws ToftException {
		String locale = escapeSql(getContext().getLocal());
		String id = getContext().getParam("id") == null ? "" : (String) getContext().getParam("id");
		String dircode = getContext().getParam("code") == null ? "" : (String) getContext().getParam("code");
		// These are the same two checks as in insert, but id<>'…' leaves out the row being edited,
		// so saving it unchanged does not clash with itself.
		String sql = "select count(*) from sys_menu_directory where id<>'"
				+ escapeSql(id) + "'and dir_code='" + escapeSql(dircode) + "'and status='1'  and (LOCALE='"+locale+"' OR LOCALE is null)";
		if (SqlUtils.selectInteger(sql, getContext().getConn()) > 0)
			throw ToftException.ThrowToftException("TOFT_22006",
					new Object[] { dircode });
		String dirname = getContext().getParam("name") == null ? "" : (String) getContext().getParam("name");
		String dirparentid = getContext().getParam("parent") == null ? "" : (String) getContext().getParam("parent");
		sql = "select count(*) from sys_menu_directory where id<>'" + escapeSql(id) + "' and dir_name='" + escapeSql(dirname) + "'"
				+ " and parent_id='" + escapeSql(dirparentid)
				+ "' and status='1'  and (LOCALE='"+locale+"' OR LOCALE is null)";
		if (SqlUtils.selectInteger(sql, getContext().getConn()) > 0)
			throw ToftException.ThrowToftException(getText("nosame",new Object[] { dirname }));
		TableUtils utils = TableUtils.getUtils("MenuDir");
		utils.getOperator().isTree = true;
		String result = utils.execute();
		getContext().dataResult.setMessage(result);
	}

	public void delete() throws ToftException {
		String locale = escapeSql(getContext().getLocal());
		HttpServletRequest req = getContext().getRequest();
		String sID = req.getParameter("id");
		// A directory still referenced in SYS_R_DUTY_MENU by MENU_ID is refused with "reffail"
		// before any delete is tried.
		String sql = "SELECT COUNT(*) FROM SYS_R_DUTY_MENU WHERE MENU_ID = '"
				+ escapeSql(sID) + "'";
		if (SqlUtils.selectInteger(sql, getContext().getConn()) > 0)
			throw ToftException.ThrowToftException(getText("reffail"));
		// The delete only matches rows with FLAG '0' in this locale scope. An unknown id, or a row
		// with another flag, deletes nothing and raises "nodel" below.
		sql = "DELETE FROM SYS_MENU_DIRECTORY WHERE ID = '" + escapeSql(sID) + "'  and (LOCALE='"+locale+"' OR LOCALE is null)"
				+ " AND FLAG = '0'";
		int rs = SqlUtils.execute(sql, getContext().getConn());
		if (rs == 0)
			throw ToftException.ThrowToftException(getText("nodel"));
	}

	public void run() throws Exception, ToftException {
		String flag = getContext().getAllParams().get("flag") == null ? ""
				: getContext().getAllParams().get("flag").toString();
		String id = getContext().getAllParams().get("id") == null ? ""
				: getContext().getAllParams().get("id").toString();
		// The incoming flag is taken as the current state and inverted: "0" becomes "1" and "1"
		// becomes "0". Any other value, including "", passes through unchanged and skips both
		// checks in checkRunOrNot.
		if ("0".equals(flag))
			flag = "1";
		else if ("1".equals(flag))
			flag="0";
		// The check runs before the UPDATE, so a refused toggle leaves the row untouched.
		checkRunOrNot(flag, id);
		String locale = escapeSql(getContext().getLocal());
		SqlUtils.execute(
				"UPDATE SYS_MENU_DIRECTORY SET flag='" + escapeSql(flag) + "' WHERE ID = '" + escapeSql(id) + "'  and (LOCALE='"+locale+"' OR LOCALE is null)", getContext().getConn());
		String result = "isSet";
		// The message follows the new flag: setting a row to "0" reports "noSet", and every other
		// outcome reports "isSet".
		if (flag.equals("0"))
			result = "noSet";
		getContext().dataResult.setMessage(result);
		// setDictionary is called on the MenuDir operator after the UPDATE, so it runs with the
		// new flag already stored.
		TableUtils.getUtils("MenuDir").getOperator().setDictionary();
	}

	// 在启用停用前判断
	public void checkRunOrNot(String flag, String id) throws ToftException {
		List list = null;
		String locale = escapeSql(getContext().getLocal());
		// Setting a directory to "0" is refused with "nooff" while any child row (PARENT_ID = id)
		// still has FLAG '1'. For example, turning off a directory with one child still on fails
		// until that child is turned off first.
		if ("0".equals(flag)) {
			list = SqlUtils
					.select("SELECT * FROM SYS_MENU_DIRECTORY WHERE PARENT_ID = '"
							+ escapeSql(id) + "' AND FLAG = '1'  and (LOCALE='"+locale+"' OR LOCALE is null)", getContext().getConn());
			if (list != null && list.size() > 0)
				throw ToftException.ThrowToftException(getText("nooff"));
		} else if ("1".equals(flag)) {
			// Setting a directory to "1" takes the parent id from the request's "parent"
			// parameter. It is refused with "noon" if that parent has FLAG '0', so a child cannot
			// be turned on under a parent that is off.
			String parent_id = getContext().getRequest().getParameter("parent");
			list = SqlUtils.select("SELECT * FROM SYS_MENU_DIRECTORY WHERE ID = '"
					+ escapeSql(parent_id) + "' AND FLAG = '0'  and (LOCALE='"+locale+"' OR LOCALE is null)", getContext().getConn());
			if (list != null && list.size() > 0)
				throw ToftException.ThrowToftException(getText("noon"));
		}
	}

	public void processor() throws ToftException {
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// For example, it's becomes it''s; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
