/*
 * Turns a participant rule code into a list of user participants by querying the rule tables over
 * a connection from WorkflowFacade. Each rule detail row adds either one fixed user code (type 0)
 * or all active users of a duty-agency link (type 2). That link is either named directly in the
 * row or found from the agencyId variable's agency or its parent agency. Rows flagged IS_EXCLUDE
 * drop the submitting user from their role's users. getUserListByJobId and
 * getParticipantsByDutyAgency run the same active-user query; only the latter builds Participant
 * objects.
 */
package com.altedex.widgets.workflow.participantrule.impl;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.widgets.workflow.exception.WorkflowException;
import com.altedex.widgets.workflow.model.Participant;
import com.altedex.widgets.workflow.participantrule.IParticipantRule;
import com.altedex.widgets.workflow.service.WorkflowFacade;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jbpm.api.JbpmException;

/**
 * 
 * 标题：此类主要是获取任务节点的参与者，并进行参考者的分类,按任务分配角色获取参与者的实现类</br> <br>
 * 规则提供可变功能：可以在本类中实现本类中的函数编写业务代码，也可以自己编写一个类继承IparticipantRule</br> 实现其中的方法
 * ，并在业务流程中的节点上进行声明，例如：assignable.addCandidateUser(参与者角色或者用户);
 */
public class ParticipantRuleImpl implements IParticipantRule {
	public Logger logger = Logger.getLogger(ParticipantRuleImpl.class.getName());

	/** 动态机构类型 */
	private static final String DYNAMIC_TYPE_AGENCY = "AGENCY";

	/** 动态上级机构类型 */
	private static final String DYNAMIC_TYPE_FATHER_AGENCY = "UPAGENCY";

	/**
	 * 查询岗位下的人员列表
	 * @param dutyId 岗位关联部门id
	 * @param con 数据库连接
	 */
	public List getUserListByJobId(String dutyId, Connection con) {
		List list = new ArrayList();
		// Returns raw row maps keyed by the NAME and CODE aliases, only for users with STATUS=1;
		// quotes in dutyId are doubled so the value stays inside the SQL literal, and any query
		// error is logged and rethrown unchecked.
		String sql = "SELECT U.NAME AS NAME,U.CODE AS CODE FROM SYS_USER U,SYS_R_USER_DUTY_AGENCY G WHERE U.Id=G.USERID and G.AGENCY_DUTY_ID='"
				+ StringUtils.replace(dutyId, "'", "''") + "' and U.STATUS=1";// 注意ORACLE用户表
		try {
			list = SqlUtils.select(sql, con);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new RuntimeException("查询组中的用户异常" + e.getMessage());
		}
		return list;
	}

	/**
	 * 按参与者规则编号获取参与者列表
	 * 可根据业务情况修改此方法
	 * 参与者类型：0为单个用户，2为角色（可为当前机构或上级机构的动态角色）
	 */
	public List getUserInfoByCode(String code, Map variables) throws Exception {
		logger.info("参与者规则编码：" + code);
		Connection con = null;
		List listReturn = new ArrayList();
		// resultList is shared by all detail rows and replaced only by the role branches below.
		List resultList = new ArrayList();
		try {
			con = WorkflowFacade.getConnection();
			// Joins each detail row with its rule's IS_EXCLUDE flag; a code with no rows yields an
			// empty list.
			String sql = "SELECT jerd.*,jer.IS_EXCLUDE from JBPM4_EXT_RULE jer,JBPM4_EXT_RULE_DETAIL jerd where jer.id=jerd.rule_id and jer.code='"
					+ StringUtils.replace(code, "'", "''") + "'";
			Map mapCondition = null;
			List participantRuleList = SqlUtils.select(sql, con);// 查询规则明细
			// agencyId is required only by dynamic role rows, which throw when it is empty.
			String agencyId = (String) variables.get("agencyId");
			String submituser=(String)variables.get("submituser");
			String participantType = "";// 参与者类型(0:单个参与者,2:角色)
			String participantCode = "";// 参与者编码,如果为单个参与者，则为用户编码CODE，如果为角色，则为角色编码
			String isDynamic = "";// 是否为动态参与者(1:是 0:不是 )
			String dynamicType = "";// 动态参与者类型(AGENCY:当前机构,UPAGENCY:当前机构的上级机构)
			boolean bIsExclude=false;
			// Results accumulate over all detail rows in order, so a user matched by two rows
			// appears twice.
			for (Iterator iter = participantRuleList.iterator(); iter.hasNext();) {
				mapCondition = (Map) iter.next();
				participantType = (String) mapCondition.get("PARTICIPANT_TYPE");
				isDynamic = (String) mapCondition.get("IS_DYNAMIC");
				dynamicType = (String) mapCondition.get("DYNAMIC_TYPE");
				participantCode = (String) mapCondition.get("PARTICIPANT_ID");
				// A null IS_EXCLUDE means include; only the exact string 1 turns exclusion on.
				if(mapCondition.get("IS_EXCLUDE")==null)bIsExclude=false;// IS_EXCLUDE为NULL时默认赋值
				else bIsExclude = ((String) mapCondition.get("IS_EXCLUDE")).equals("1");//判断是否为排除
				// Type 0 adds PARTICIPANT_ID as a user code directly, without a user-table query
				// or the exclusion check.
				if ("0".equals(participantType)) { // 单个用户
					Participant p = new Participant();
					p.setCode(participantCode);
					p.setType("0");
					listReturn.add(p);
				} else if ("2".equals(participantType)) { // 当前机构角色或者当前机构的上级机构角色
					// Dynamic rows treat PARTICIPANT_ID as a duty id to pair with an agency; fixed
					// rows treat it as a duty-agency link id.
					if ("1".equals(isDynamic)) {// 获取动态角色
						if (StringUtils.isEmpty(agencyId)) {
							throw new JbpmException("参与者规则编号：" + code + ",动态规则机构ID不能为空");
						}
						// AGENCY finds the link for this duty in the agencyId agency; UPAGENCY
						// finds it in the agency whose orglevelcode matches that agency's
						// parentagencyid.
						if (DYNAMIC_TYPE_AGENCY.equals(dynamicType)) {// 当前机构某角色
							Map mapGroup = SqlUtils.selectOne("select b.id id from SYS_R_DUTY_AGENCY b where b.dutyid = '" + StringUtils.replace(participantCode, "'", "''")
									+ "' and agencyid = '" + StringUtils.replace(agencyId, "'", "''") + "'", con);
							resultList = this.getUserListByJobId((String) mapGroup.get("ID"), con);
						} else if (DYNAMIC_TYPE_FATHER_AGENCY.equals(dynamicType)) {// 当前机构的父机构某角色
							Map mapFatherGroup = SqlUtils.selectOne("select b.id id from SYS_AGENCY a,SYS_R_DUTY_AGENCY b where a.orglevelcode in (select b.parentagencyid from SYS_AGENCY b where b.id='" + StringUtils.replace(agencyId, "'", "''") + "') and b.dutyid='" + StringUtils.replace(participantCode, "'", "''") + "' and a.id = b.agencyid", con);
							resultList = this.getUserListByJobId((String) mapFatherGroup.get("ID"), con);
						}
					} else {// 获取固定角色
						resultList = this.getUserListByJobId(participantCode, con);
					}
					Participant p = null;
					Map tempMap = null;
					for (Iterator it = resultList.iterator(); it.hasNext();) {
						tempMap = (Map) it.next();
						p = new Participant();
						p.setCode((String) tempMap.get("CODE"));
						p.setType("0");
						// Example: with exclusion on and submituser u1, role users u1 and u2 add
						// only u2; with exclusion off both are added.
						if(bIsExclude && (bIsExclude&&submituser.equals(p.getCode()))) continue;//如果为排除则不需要加入到可选参与者列表
						listReturn.add(p);
						logger.info("isExclude submitter:"+bIsExclude+";participant:"+p.getCode());
					}
				}
				// Logs the accumulated list after each detail row.
				logger.info(listReturn);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// Errors are logged and rethrown unchanged, including the JbpmException for a missing
			// agency id.
			throw e;
		}
		return listReturn;
	}
	
	/**
	 * <p>
	 * 根据岗位关联部门查询用户列表
	 * </p>
	 * @param dutyAgencyId 岗位关联部门id
	 * @return 查询用户列表
	 */
	@Override
	public List<Participant> getParticipantsByDutyAgency(String dutyAgencyId) {
		// Same active-user query as getUserListByJobId, but it opens its own connection from
		// WorkflowFacade.
		String sql = "SELECT U.NAME AS NAME,U.CODE AS CODE FROM SYS_USER U,SYS_R_USER_DUTY_AGENCY G WHERE U.Id=G.USERID and G.AGENCY_DUTY_ID='"
				+ StringUtils.replace(dutyAgencyId, "'", "''") + "' and U.STATUS=1";// 注意ORACLE用户表
		List<Map<String, Object>> queryMaps = null;
		List<Participant> list = new ArrayList<Participant>();
		Map<String, Object> row = null;
		Participant p = null;
		try {
			queryMaps = SqlUtils.select(sql, WorkflowFacade.getConnection());
			// A null result gives an empty list; each row becomes a Participant with code, name
			// and type 0.
			for (int i = 0; queryMaps != null && i < queryMaps.size(); i++) {
				row = queryMaps.get(i);
				p = new Participant();
				p.setCode((String) row.get("CODE"));
				p.setName((String) row.get("NAME"));
				p.setType("0");
				list.add(p);
			}
		} catch (DBException e) {
			// DBException is wrapped in WorkflowException.
			throw new WorkflowException(e, "", e.getMessage());
		}
		return list;
	}

}
