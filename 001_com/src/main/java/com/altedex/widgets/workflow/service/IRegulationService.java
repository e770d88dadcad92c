package com.altedex.widgets.workflow.service;

import java.util.List;

/**
 * Resolves task participator rules for an activity and turns them into user codes.
 */
public interface IRegulationService {

	/**
	 * 获取任务
	 * @param processDefinitionKey
	 * @param activityName
	 * @param taskAssignee
	 * @return 排除 前节点审批人的任务执行人规则 最终规则集合  集合中是规则对象
	 */
	public List getTaskParticipatorRule(String processDefinitionKey,
			String activityName, String taskAssignee);

	/**
	 * 各 Assignable（规则）中提取出业务人员   
	 * 并排除系统里不存在的人员
	 * @param assignables
	 * @return     业务人员集合        集合中是业务人员 UserCode 字符串
	 */
	public List getUserCodeListByAssignables(List assignables);

	/**
	 * Overload that also takes a position user code alongside the rule list.
	 */
	public List getUserCodeListByAssignables(String positionUserCode,
			List assignables);

}
