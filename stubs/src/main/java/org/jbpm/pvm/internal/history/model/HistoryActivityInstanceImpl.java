/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.history.model;

import java.util.Date;

/** One passage of an execution through a task activity (JBPM4_HIST_ACTINST). */
public class HistoryActivityInstanceImpl {

	private long dbid;
	private long historyProcessInstanceDbid;
	private String type;
	private String executionId;
	private String activityName;
	private Date startTime;
	private Date endTime;
	private Long duration;
	private String transitionName;
	private Long historyTaskDbid;

	protected HistoryActivityInstanceImpl() {
	}

	public HistoryActivityInstanceImpl(long historyProcessInstanceDbid, String type, String executionId,
			String activityName, Long historyTaskDbid, Date startTime) {
		this.historyProcessInstanceDbid = historyProcessInstanceDbid;
		this.type = type;
		this.executionId = executionId;
		this.activityName = activityName;
		this.historyTaskDbid = historyTaskDbid;
		this.startTime = startTime;
	}

	public void end(String transition, Date end) {
		this.transitionName = transition;
		this.endTime = end;
		this.duration = end.getTime() - startTime.getTime();
	}
}
