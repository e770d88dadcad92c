/*
 * Declares a source for the list of available participant rules.
 */
package com.altedex.widgets.workflow.participantrule;

import java.util.List;

/**
 * 获取任务的参与者接口
 */
public interface IParticipantRuleList {

	public List getParticipantRuleList();
}
