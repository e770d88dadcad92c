/*
 * Rebuilds the privilege rows of catalog menuid from the submitted form. Each typeId value names a
 * group: its parameter values are the selected codes, and the groups named <typeId>_READ and
 * <typeId>_WRITE carry the read and write ticks. The service keeps the keeper's grant, deletes
 * every other grant for the catalog, and batches one insert for each selected code that has a read
 * or write tick, taking right_type from the last digit of the typeId.
 */
package com.altedex.widgets.file.menu;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.service.AbstractService;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class MenuPrivilegeSaveOperate extends AbstractService {
	public void processor() throws ToftException {
		Map param = getContext().getAllParams();

		// 主体编号
		String menuid = param.get("menuid").toString();

		HttpServletRequest request = getContext().getRequest();
		// The form must send typeId; getParameterValues returns null when it is absent, and the
		// loop below then throws NullPointerException.
		String[] userId = request.getParameterValues("typeId");

		// 处理权限信息
		String name = null;
		String alone = "";
		String[] btn = null;
		String[] flag = null;
		String[] flag1 = null;

		Map mapFlag = null;
		Map mapFlag1 = null;
		ArrayList rlt = new ArrayList();
		for (int i = 0; i < userId.length; i++) {
			alone = userId[i];
			// 选中的编号
			btn = request.getParameterValues(alone);// userId值
			// 阅读权限
			flag = request.getParameterValues(alone + "_READ");// 查看权限
			flag1 = request.getParameterValues(alone + "_WRITE");// 修改权限

			// The maps are reset for each group, so a group with no selected codes stores null
			// maps.
			mapFlag = null;
			mapFlag1 = null;
			// The maps are used as sets holding only codes that are both selected and ticked; for
			// example, selected {a,b}, READ {a} and WRITE {b,c} give rdable {a} and wtable {b},
			// and c is dropped.
			if (btn != null && btn.length > 0) {
				// 阅读权限
				mapFlag = new HashMap();
				// 修改权限
				mapFlag1 = new HashMap();
				for (int j = 0; j < btn.length; j++) {
					if (flag != null && flag.length > 0) {
						for (int k = 0; k < flag.length; k++) {
							if (btn[j].equals(flag[k]))
								mapFlag.put(flag[k], flag[k]);
						}
					}
					if (flag1 != null && flag1.length > 0) {
						for (int k = 0; k < flag1.length; k++) {
							if (btn[j].equals(flag1[k]))
								mapFlag1.put(flag1[k], flag1[k]);
						}
					}
				}
			}
			Map node = new HashMap();
			node.put("typeId", userId[i]);
			node.put("codes", btn);
			node.put("rdable", mapFlag);
			node.put("wtable", mapFlag1);
			rlt.add(node);
		}
		// 原来保管人相关数据
        java.util.List cv = SqlUtils.select("select d.user_id from SYS_FILE_MENU d where d.code='" + escapeLiteral(menuid) + "'", getContext().getConn());
        // The catalog row must exist, since get(0) fails on an empty result.
        java.util.HashMap hashVchrNo3 = (java.util.HashMap) cv.get(0);
        String v11 ="";
        if(hashVchrNo3.get("USER_ID")!=null){
        	 v11 = hashVchrNo3.get("USER_ID").toString();
		}

		// 删除除保管人外的权限信息
        String sql = "delete from SYS_FILE_PRIVILEGE where CATA_ID = '" + escapeLiteral(menuid) + "' "
                + "and userid<>'" + escapeLiteral(v11) + "'";
		SqlUtils.execute(sql, getContext().getConn());

		// 保存权限
		if (rlt != null) {
			Statement stat = null;
			try {
				String userCode = "";
				String[] c = null;
				String wt = "";
				Map rd;
				Map wd;
				stat = getContext().getConn().createStatement();
				// 删除原有数据
				stat.addBatch(sql);
				for (Iterator it = rlt.iterator(); it.hasNext();) {
					Map node = (Map) it.next();
					userCode = (String) node.get("typeId");
					c = (String[]) node.get("codes");
					rd = (Map) node.get("rdable");
					wd = (Map) node.get("wtable");
					// The checks run in sequence: "type2" becomes "2", while a typeId ending in
					// any other character is stored whole as right_type.
					if (userCode.endsWith("1")) {
						userCode = "1";
					}
					if (userCode.endsWith("2")) {
						userCode = "2";
					}
					if (userCode.endsWith("3")) {
						userCode = "3";
					}
					// 插入有读或写权限的记录
					if (c != null && c.length > 0) {
						for (int i = 0; i < c.length; i++) {
							if (rd.containsKey(c[i]) || wd.containsKey(c[i])) {
								// STYLE records the read tick and ISWRITE the write tick; a code
								// ticked only for read is stored as '1','0'.
								sql = "insert into SYS_FILE_PRIVILEGE (CATA_ID,USERID,RIGHT_TYPE,STYLE,ISWRITE) VALUES('"
										+ escapeLiteral(menuid)
										+ "','"
										+ escapeLiteral(c[i])
										+ "','"
										+ escapeLiteral(userCode)
										+ "','"
										+ (rd.containsKey(c[i]) ? "1" : "0")
										+ "','"
										+ (wd.containsKey(c[i]) ? "1" : "0")
										+ "')";
								stat.addBatch(sql);
							}
						}
					}
				}
				// 执行
				stat.executeBatch();
				stat.close();
			} catch (SQLException e) {
				// A failure while creating or running the batch is rethrown as a ToftException.
				throw ToftException.ThrowSQLException(e);
			}
		}
	}

	/**
	 * Doubles single quotes for the SQL literals above; null is returned unchanged.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}
}
