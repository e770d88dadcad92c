/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api.task;

/** What an assignment handler may set on the task it is given. */
public interface Assignable {

	void setAssignee(String userId);

	void addCandidateUser(String userId);

	void addCandidateGroup(String groupId);
}
