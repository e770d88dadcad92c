/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.jpdl.internal.activity;

import org.jbpm.pvm.internal.model.ExecutionImpl;

/** jPDL start: leaves at once over its default transition. */
public class StartActivity extends JpdlActivity {

	public void execute(ExecutionImpl execution) {
		execution.signal(null);
	}
}
