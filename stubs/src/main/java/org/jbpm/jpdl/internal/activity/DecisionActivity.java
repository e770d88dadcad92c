/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.jpdl.internal.activity;

import org.jbpm.api.JbpmException;
import org.jbpm.api.jpdl.DecisionHandler;
import org.jbpm.pvm.internal.el.Expression;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;
import org.jbpm.pvm.internal.wire.usercode.UserCodeReference;

/**
 * jPDL decision: the transition named by the handler class, else by the expr attribute, else the
 * first transition whose condition holds (a transition without condition is taken when reached).
 */
public class DecisionActivity extends JpdlActivity {

	private final String expression;
	private final UserCodeReference handler;

	public DecisionActivity(String expression, UserCodeReference handler) {
		this.expression = expression;
		this.handler = handler;
	}

	public void execute(ExecutionImpl execution) {
		if (handler != null) {
			execution.signal(((DecisionHandler) handler.getObject()).decide(execution));
			return;
		}
		if (expression != null) {
			Object name = Expression.evaluate(expression, execution);
			execution.signal(name == null ? null : name.toString());
			return;
		}
		for (Object object : activity.getOutgoingTransitions()) {
			TransitionImpl transition = (TransitionImpl) object;
			if (transition.getCondition() == null || Expression.isTrue(Expression.evaluate(transition.getCondition(), execution))) {
				execution.take(transition);
				return;
			}
		}
		throw new JbpmException("no transition of decision " + activity.getName() + " applies");
	}
}
