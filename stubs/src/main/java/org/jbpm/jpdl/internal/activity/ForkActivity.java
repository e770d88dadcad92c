/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.jpdl.internal.activity;

import java.util.ArrayList;
import java.util.List;

import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;

/** jPDL fork: one concurrent path per outgoing transition. */
public class ForkActivity extends JpdlActivity {

	public void execute(ExecutionImpl execution) {
		List<TransitionImpl> transitions = new ArrayList<TransitionImpl>(activity.getOutgoingTransitions());
		execution.setState(ExecutionImpl.STATE_INACTIVE_CONCURRENT_ROOT);
		List<ExecutionImpl> children = new ArrayList<ExecutionImpl>();
		for (TransitionImpl transition : transitions) {
			children.add(execution.createExecution(transition.getName()));
		}
		for (int i = 0; i < transitions.size(); i++) {
			children.get(i).take(transitions.get(i));
		}
	}
}
