/*
 * Loads the privilege state of catalog bh for users, roles (sys_duty) and units (sys_agency). Each
 * query left-joins the candidates to the SYS_FILE_PRIVILEGE rows of one right_type ('1', '2' or
 * '3') for that catalog, and stores its list in a context attribute for the calling action.
 */
package com.altedex.widgets.file.menu;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.service.AbstractService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuPrivilegeQueryOperate extends AbstractService {
	public void processor() throws ToftException {
		Map param = getContext().getAllParams();

		// Both bh and flag must be present, since toString on a missing parameter throws
		// NullPointerException.
		String bh = param.get("bh").toString();
		String lx = param.get("flag").toString();

		// SQL
		List sqlList = new ArrayList();
		try {
			// 查询用户结果集
			getUserRight(bh);
			// 查询角色结果集
			getRoleRight(bh);
            // 查询单位权限
            getDwRight(bh);
		} catch (DBException e) {
			e.printStackTrace();
			throw e;
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 查询用户结果集
	 * @throws SQLException
	 */
	public void getUserRight(String bh) throws DBException, SQLException {
		List sqlList = new ArrayList();

		// Because of the left join, a user without a grant still appears with flag, style and
		// iswrite all '0'; with a grant, flag is '1' and the stored style and iswrite values are
		// used.
		String sql = " select u.ID,u.loginname name,u.name fullname, "
				+ " case when r.cata_id is null then '0' else '1'  end as flag "
				+ ",case when r.style is null then '0' else r.style  end as style"
				+ ", case when r.iswrite is null then '0' else r.iswrite  end as iswrite"
				+ " from sys_user u left join"
				+ "(select * from SYS_FILE_PRIVILEGE r  where r.right_type = '1' and r.cata_id='"
				+ escapeLiteral(bh) + "') r on r.userid = u.id";
		// 只显示有授权资格的用户及已授权的用户
        sql += " where "
                + "(u.flag='1'and  u.status = '1'"
                + " or  u.id in (select t.userid from SYS_FILE_PRIVILEGE t) ";
        // The appended parenthesis closes the OR group, so candidates are active users with flag
        // '1' plus any user holding a privilege row on any catalog.
        sql+=")";

		List userRight = (List) SqlUtils.select(sql, getContext().getConn());

		getContext().addAttribute("userRight", userRight);
	}

    /**
     * Uses the same pattern as getUserRight, against sys_duty with right_type '2'.
     */
    public void getRoleRight(String bh) throws DBException {
		List sqlList = new ArrayList();

		String sql = " select u.ID,u.name,u.name fullname, "
				+ " case when r.cata_id is null then '0' else '1'  end as flag "
				+ ",case when r.style is null then '0' else r.style  end as style"
				+ ", case when r.iswrite is null then '0' else r.iswrite  end as iswrite"
				+ " from sys_duty u left join"
				+ "(select * from SYS_FILE_PRIVILEGE r  where r.right_type = '2' and r.cata_id='"
				+ escapeLiteral(bh) + "') r on r.userid = u.id";
		// 只显示有授权资格的角色及已授权的角色
		sql += " where "
				+ "(u.flag='1'and  u.status = '1' "
				+ " or  u.id in (select t.userid from SYS_FILE_PRIVILEGE t) ";
        sql+=" )";

		List roleRight = (List) SqlUtils.select(sql, getContext().getConn());

        getContext().addAttribute("roleRight", roleRight);
	}

    /**
     * 查询单位结果集
     */
    public void getDwRight(String bh) throws DBException {
        List sqlList = new ArrayList();

        // Units are keyed by code, which is returned under the alias ID and joined to userid.
        String sql = " select u.code ID,u.name,u.name fullname, "
                + " case when r.cata_id is null then '0' else '1'  end as flag "
                + ",case when r.style is null then '0' else r.style  end as style"
                + ", case when r.iswrite is null then '0' else r.iswrite  end as iswrite"
                + " from sys_agency u left join"
                + "(select * from SYS_FILE_PRIVILEGE r  where r.right_type = '3' and r.cata_id='"
                + escapeLiteral(bh) + "') r on r.userid = u.code";
        // 只显示有授权资格的单位及已授权的单位
        sql += " where "
                + "(u.flag='1'and  u.status = '1'"
                + " or  u.code in (select t.userid from SYS_FILE_PRIVILEGE t) ";
        sql+=")";

		List dwRight = (List) SqlUtils.select(sql, getContext().getConn());

		getContext().addAttribute("dwRight", dwRight);
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}

}
