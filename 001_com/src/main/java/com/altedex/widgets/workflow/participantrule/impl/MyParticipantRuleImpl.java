/*
 * Returns a single participant whose code is the submituser process variable, whatever rule code
 * is given, and returns null rather than a list from the duty-agency lookup.
 */
package com.altedex.widgets.workflow.participantrule.impl;

import com.altedex.widgets.workflow.model.Participant;
import com.altedex.widgets.workflow.participantrule.IParticipantRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyParticipantRuleImpl  implements IParticipantRule {

	public List getUserInfoByCode(String code, Map variables) throws Exception {
		// 以流程变量中的提交人作为唯一参与者
		List participants= new ArrayList();
		Participant p=new Participant();
		p.setCode((String)variables.get("submituser"));
		participants.add(p);
		
		return participants;
	}

	public List<Participant> getParticipantsByDutyAgency(String dutyAgencyId) {
		return null;
	}

}
