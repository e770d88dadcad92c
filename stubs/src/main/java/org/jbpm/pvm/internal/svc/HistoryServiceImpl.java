/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.svc;

import java.util.List;

import org.hibernate.Session;
import org.jbpm.api.HistoryService;
import org.jbpm.api.JbpmException;
import org.jbpm.api.history.HistoryProcessInstance;
import org.jbpm.api.history.HistoryProcessInstanceQuery;
import org.jbpm.api.history.HistoryTask;
import org.jbpm.api.history.HistoryTaskQuery;
import org.jbpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import org.jbpm.pvm.internal.history.model.HistoryTaskImpl;
import org.jbpm.pvm.internal.processengine.Command;
import org.jbpm.pvm.internal.processengine.ProcessEngineImpl;

public class HistoryServiceImpl implements HistoryService {

	private final ProcessEngineImpl engine;

	public HistoryServiceImpl(ProcessEngineImpl engine) {
		this.engine = engine;
	}

	public HistoryProcessInstanceQuery createHistoryProcessInstanceQuery() {
		return new HistoryProcessInstanceQuery() {
			private String processInstanceId;

			public HistoryProcessInstanceQuery processInstanceId(String id) {
				this.processInstanceId = id;
				return this;
			}

			public HistoryProcessInstance uniqueResult() {
				return engine.execute(new Command<HistoryProcessInstance>() {
					public HistoryProcessInstance execute(Session session) {
						return (HistoryProcessInstance) session.createQuery("from " + HistoryProcessInstanceImpl.class.getName()
								+ " h where h.processInstanceId = :id").setParameter("id", processInstanceId).uniqueResult();
					}
				});
			}
		};
	}

	public HistoryTaskQuery createHistoryTaskQuery() {
		return new HistoryTaskQuery() {
			private String executionId;
			private String orderBy = "dbid";

			public HistoryTaskQuery executionId(String id) {
				this.executionId = id;
				return this;
			}

			public HistoryTaskQuery orderDesc(String property) {
				if (!property.matches("[A-Za-z_]+")) {
					throw new JbpmException("invalid order property " + property);
				}
				this.orderBy = property;
				return this;
			}

			// The executionId condition is always part of the HQL. Without a call to executionId()
			// a null is bound, and no row matches, so the list comes back empty. jBPM instead
			// leaves out a filter that was never set and returns every history task.
			public List<HistoryTask> list() {
				return engine.execute(new Command<List<HistoryTask>>() {
					public List<HistoryTask> execute(Session session) {
						return session.createQuery("from " + HistoryTaskImpl.class.getName() + " h where h.executionId = :e order by h."
								+ orderBy + " desc").setParameter("e", executionId).list();
					}
				});
			}
		};
	}
}
