/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.task;

/** A candidate user or group of a task (JBPM4_PARTICIPATION); state "1" is open, "0" taken. */
public class ParticipationImpl {

	public static final String CANDIDATE = "candidate";

	private long dbid;
	private String userId;
	private String groupId;
	private String type;
	private String state = "1";
	private TaskImpl task;

	protected ParticipationImpl() {
	}

	public ParticipationImpl(TaskImpl task, String userId, String groupId, String type) {
		this.task = task;
		this.userId = userId;
		this.groupId = groupId;
		this.type = type;
	}

	public TaskImpl getTask() {
		return task;
	}

	public String getUserId() {
		return userId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getType() {
		return type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
