package com.altedex.widgets.workflow.service;

import java.util.List;

/**
 * Resolves task participator rules for an activity and turns them into user codes.
 */
public interface IRegulationService {

	/**
	 * 获取任务
	 * @param ruleCode 参与者规则编码
	 * @param agencyId
	 * @param departmentId
	 * @return 规则对应的 Assignable 集合
	 */
	public List getTaskParticipatorRule(String ruleCode,
			String agencyId, String departmentId);

	/**
	 * 各 Assignable（规则）中提取出业务人员   
	 * 并排除系统里不存在的人员
	 * @param assignables
	 * @return     业务人员集合        集合中是 Map{NAME,CODE}
	 */
	public List getUserCodeListByAssignables(List assignables);

	/**
	 * Overload that also takes a position user code alongside the rule list.
	 */
	public List getUserCodeListByAssignables(String positionUserCode,
			List assignables);

}
