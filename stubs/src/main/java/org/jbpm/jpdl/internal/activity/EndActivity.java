/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.jpdl.internal.activity;

import org.jbpm.pvm.internal.model.ExecutionImpl;

/** jPDL end / end-cancel / end-error: ends the process instance with the end state. */
public class EndActivity extends JpdlActivity {

	private final String state;

	public EndActivity(String state) {
		this.state = state;
	}

	public void execute(ExecutionImpl execution) {
		execution.getProcessInstance().setActivityName(activity.getName());
		execution.end(state);
	}
}
