/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.jpdl.internal.activity;

import java.util.ArrayList;
import java.util.List;

import org.jbpm.pvm.internal.el.Expression;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;

/**
 * jPDL foreach: one concurrent path per item of the "in" collection (or comma separated text),
 * each holding its item in the variable named by "var"; a join collects them.
 */
public class ForEachActivity extends JpdlActivity {

	private final String variable;
	private final String collection;

	public ForEachActivity(String variable, String collection) {
		this.variable = variable;
		this.collection = collection;
	}

	public String getVariable() {
		return variable;
	}

	public void execute(ExecutionImpl execution) {
		TransitionImpl transition = activity.getDefaultOutgoingTransition();
		List<Object> items = new ArrayList<Object>(TaskActivity.list(Expression.evaluate(collection, execution)));
		if (items.isEmpty()) {
			execution.take(transition);
			return;
		}
		execution.setState(ExecutionImpl.STATE_INACTIVE_CONCURRENT_ROOT);
		List<ExecutionImpl> children = new ArrayList<ExecutionImpl>();
		for (Object item : items) {
			ExecutionImpl child = execution.createExecution(activity.getName());
			child.createLocalVariable(variable, item);
			children.add(child);
		}
		for (ExecutionImpl child : children) {
			child.take(transition);
		}
	}
}
