/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.task;

import org.jbpm.pvm.internal.wire.usercode.UserCodeReference;

/** The jPDL task element: assignment and this program's identify-type / countersign-type / countersign-value attributes. */
public class TaskDefinitionImpl {

	private String name;
	private String assigneeExpression;
	private String candidateUsersExpression;
	private String candidateGroupsExpression;
	private UserCodeReference assignmentHandlerReference;
	private String identifyType;
	private String countersignType;
	private String countersignValue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAssigneeExpression() {
		return assigneeExpression;
	}

	public void setAssigneeExpression(String assigneeExpression) {
		this.assigneeExpression = assigneeExpression;
	}

	public String getCandidateUsersExpression() {
		return candidateUsersExpression;
	}

	public void setCandidateUsersExpression(String candidateUsersExpression) {
		this.candidateUsersExpression = candidateUsersExpression;
	}

	public String getCandidateGroupsExpression() {
		return candidateGroupsExpression;
	}

	public void setCandidateGroupsExpression(String candidateGroupsExpression) {
		this.candidateGroupsExpression = candidateGroupsExpression;
	}

	public UserCodeReference getAssignmentHandlerReference() {
		return assignmentHandlerReference;
	}

	public void setAssignmentHandlerReference(UserCodeReference assignmentHandlerReference) {
		this.assignmentHandlerReference = assignmentHandlerReference;
	}

	public String getIdentifyType() {
		return identifyType;
	}

	public void setIdentifyType(String identifyType) {
		this.identifyType = identifyType;
	}

	public String getCountersignType() {
		return countersignType;
	}

	public void setCountersignType(String countersignType) {
		this.countersignType = countersignType;
	}

	public String getCountersignValue() {
		return countersignValue;
	}

	public void setCountersignValue(String countersignValue) {
		this.countersignValue = countersignValue;
	}
}
