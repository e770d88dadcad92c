/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.jpdl.internal.activity;

import java.util.ArrayList;

import org.jbpm.pvm.internal.model.ExecutionImpl;

/** jPDL join: waits until every concurrent path of the parent has arrived, then the parent goes on. */
public class JoinActivity extends JpdlActivity {

	public void execute(ExecutionImpl execution) {
		ExecutionImpl parent = execution.getParent();
		if (parent == null) {
			execution.signal(null);
			return;
		}
		execution.setState(ExecutionImpl.STATE_INACTIVE_JOIN);
		for (ExecutionImpl child : parent.getExecutions()) {
			if (!ExecutionImpl.STATE_INACTIVE_JOIN.equals(child.getState()) || !activity.getName().equals(child.getActivityName())) {
				return;
			}
		}
		for (ExecutionImpl child : new ArrayList<ExecutionImpl>(parent.getExecutions())) {
			parent.getExecutions().remove(child);
		}
		parent.setState(parent.getParent() == null ? ExecutionImpl.STATE_ACTIVE_ROOT : ExecutionImpl.STATE_ACTIVE_CONCURRENT);
		parent.setActivityName(activity.getName());
		parent.signal(null);
	}
}
