/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.history.model;

import java.util.Date;

import org.jbpm.api.history.HistoryProcessInstance;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.util.Clock;

/** History of a process instance (JBPM4_HIST_PROCINST); its DBID_ is the instance's DBID_. */
public class HistoryProcessInstanceImpl implements HistoryProcessInstance {

	private long dbid;
	private String processInstanceId;
	private String processDefinitionId;
	private Date startTime;
	private Date endTime;
	private Long duration;
	private String state;
	private String endActivityName;

	protected HistoryProcessInstanceImpl() {
	}

	/** The history of the process instance the given execution belongs to. */
	public HistoryProcessInstanceImpl(ExecutionImpl execution) {
		ExecutionImpl instance = execution.getProcessInstance();
		this.dbid = instance.getDbid();
		this.processInstanceId = instance.getId();
		this.processDefinitionId = instance.getProcessDefinitionId();
		this.startTime = Clock.getTime();
		this.state = "active";
	}

	public void end(String endState, String endActivity, Date end) {
		this.state = endState;
		this.endActivityName = endActivity;
		this.endTime = end;
		this.duration = end.getTime() - startTime.getTime();
	}

	public long getDbid() {
		return dbid;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}
}
