/*
 * At startup, walks every row of JBPM4_DEPLOY in one workflow transaction and deploys each
 * registered definition the engine does not yet know. The definition comes from a classpath jPDL
 * file named after the key part of PDID, and the row's PDID is then rewritten to what the engine
 * returned.
 */
package com.altedex.bpm.approval.utils;

import com.altedex.bpm.approval.service.WorkflowService;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.mvc.IToftInit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;

/**
 * 启动时（在InitSessionFactoryFilter之后）部署JBPM4_DEPLOY中登记而引擎中还没有的流程定义（新数据库的种子）：
 * PDID为"<key>-<版本>"的定义取自类路径资源jpdl/<key>.jpdl.xml，部署后PDID改为引擎给出的标识。
 */
public class ProcessDeployInit implements IToftInit {

	public void init(FilterConfig config) throws ServletException {
		WorkflowService.beginTransaction();
		try {
			Connection conn = WorkflowService.getConnection();
			List rows = SqlUtils.select("select ID, PDID from JBPM4_DEPLOY", conn);
			for (Iterator it = rows.iterator(); it.hasNext();) {
				Map row = (Map) it.next();
				String pdId = (String) row.get("PDID");
				// Skips rows whose PDID is null, has no "-", or is already known to the engine, so
				// a second start deploys nothing again.
				if (pdId == null || pdId.indexOf('-') < 0
						|| WorkflowService.serviceFactory.getWorkflowQueryService().findProcessDefintionById(pdId) != null) {
					continue;
				}
				// Cuts at the last "-": "LEAVE-1" gives "jpdl/LEAVE.jpdl.xml", and "A-B-2" gives
				// "jpdl/A-B.jpdl.xml".
				String resource = "jpdl/" + pdId.substring(0, pdId.lastIndexOf('-')) + ".jpdl.xml";
				// A row with no matching resource is left as it is, without any error.
				if (getClass().getClassLoader().getResource(resource) == null) {
					continue;
				}
				String deployed = WorkflowService.serviceFactory.getDeployService().deployProcessDefinitionFromClasspath(resource);
				PreparedStatement ps = conn.prepareStatement("update JBPM4_DEPLOY set PDID = ? where ID = ?");
				// Stores only the text before the first "$" of the deploy result.
				ps.setString(1, deployed.split("\\$")[0]);
				ps.setString(2, (String) row.get("ID"));
				ps.executeUpdate();
				ps.close();
			}
			WorkflowService.commit();
		} catch (Exception e) {
			// Any failure rolls back the PDID updates of all rows and stops startup with a
			// ServletException.
			WorkflowService.rollback();
			throw new ServletException("流程定义部署失败：" + e.getMessage(), e);
		}
	}

	public void destroy() {
	}
}
