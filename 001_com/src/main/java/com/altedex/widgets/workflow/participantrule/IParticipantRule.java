package com.altedex.widgets.workflow.participantrule;

import com.altedex.widgets.workflow.model.Participant;

import java.util.List;
import java.util.Map;

/**
 * 工作流获取任务参与者接口
 * 功能简述：获取工作流中任务的参与者
 */
public interface IParticipantRule {

	/**
	 * 获取角色下用户列表
	 * @param ruleCode 规则编号
	 * @param variables 流程变量列表
	 * @return List<Participant>
	 */
	public List getUserInfoByCode(String ruleCode, Map variables)
			throws Exception;

	
	/**
	 * <p>
	 * 根据岗位关联部门查询用户列表
	 * </p>
	 * @param dutyAgencyId 岗位关联部门id
	 * @return 查询用户列表
	 */
	public List<Participant> getParticipantsByDutyAgency(String dutyAgencyId);

}
