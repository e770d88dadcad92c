/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.jpdl.internal.activity;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;

/** Behaviour of one jPDL activity type; execute runs when an execution enters the activity. */
public abstract class JpdlActivity implements ActivityBehaviour {

	protected ActivityImpl activity;

	public void setActivity(ActivityImpl activity) {
		this.activity = activity;
	}

	public abstract void execute(ExecutionImpl execution);
}
