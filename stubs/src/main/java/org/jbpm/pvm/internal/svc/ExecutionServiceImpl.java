/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.svc;

import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.jbpm.api.Execution;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.JbpmException;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.ProcessInstanceQuery;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.processengine.Command;
import org.jbpm.pvm.internal.processengine.ProcessEngineImpl;
import org.jbpm.pvm.internal.repository.RepositorySessionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

public class ExecutionServiceImpl implements ExecutionService {

	private final ProcessEngineImpl engine;

	public ExecutionServiceImpl(ProcessEngineImpl engine) {
		this.engine = engine;
	}

	public ProcessInstance startProcessInstanceById(final String processDefinitionId, final Map<String, ?> variables) {
		return engine.execute(new Command<ProcessInstance>() {
			public ProcessInstance execute(Session session) {
				ProcessDefinitionImpl definition = engine.findProcessDefinition(processDefinitionId);
				if (definition == null) {
					throw new JbpmException("no process definition with id " + processDefinitionId);
				}
				return ExecutionImpl.startProcessInstance(definition, variables, null);
			}
		});
	}

	public ProcessInstance startProcessInstanceByKey(final String key, final Map<String, ?> variables) {
		return engine.execute(new Command<ProcessInstance>() {
			public ProcessInstance execute(Session session) {
				List<ProcessDefinitionImpl> definitions = new RepositorySessionImpl(engine, session)
						.findProcessDefinitions(null, null, key, true);
				if (definitions.isEmpty()) {
					throw new JbpmException("no process definition with key " + key);
				}
				return ExecutionImpl.startProcessInstance(definitions.get(0), variables, null);
			}
		});
	}

	public ProcessInstance findProcessInstanceById(final String processInstanceId) {
		return engine.execute(new Command<ProcessInstance>() {
			public ProcessInstance execute(Session session) {
				return findInstance(session, processInstanceId);
			}
		});
	}

	public Execution findExecutionById(final String executionId) {
		return engine.execute(new Command<Execution>() {
			public Execution execute(Session session) {
				return (Execution) session.createQuery("from " + ExecutionImpl.class.getName() + " e where e.id = :id")
						.setParameter("id", executionId).uniqueResult();
			}
		});
	}

	public ProcessInstanceQuery createProcessInstanceQuery() {
		return new ProcessInstanceQueryImpl();
	}

	public void endProcessInstance(final String processInstanceId, final String state) {
		engine.execute(new Command<Object>() {
			public Object execute(Session session) {
				existingInstance(session, processInstanceId).end(state);
				return null;
			}
		});
	}

	public void deleteProcessInstance(final String processInstanceId) {
		engine.execute(new Command<Object>() {
			public Object execute(Session session) {
				deleteInstance(session, existingInstance(session, processInstanceId), false);
				return null;
			}
		});
	}

	public void deleteProcessInstanceCascade(final String processInstanceId) {
		engine.execute(new Command<Object>() {
			public Object execute(Session session) {
				deleteInstance(session, existingInstance(session, processInstanceId), true);
				return null;
			}
		});
	}

	public void setVariable(final String executionId, final String name, final Object value) {
		engine.execute(new Command<Object>() {
			public Object execute(Session session) {
				ExecutionImpl execution = (ExecutionImpl) findExecutionById(executionId);
				if (execution == null) {
					throw new JbpmException("execution " + executionId + " doesn't exist");
				}
				execution.setVariable(name, value);
				return null;
			}
		});
	}

	static ExecutionImpl findInstance(Session session, String processInstanceId) {
		return (ExecutionImpl) session.createQuery("from " + ExecutionImpl.class.getName()
				+ " e where e.id = :id and e.parent is null").setParameter("id", processInstanceId).uniqueResult();
	}

	private static ExecutionImpl existingInstance(Session session, String processInstanceId) {
		ExecutionImpl instance = findInstance(session, processInstanceId);
		if (instance == null) {
			throw new JbpmException("process instance " + processInstanceId + " doesn't exist");
		}
		return instance;
	}

	/** Removes an instance, its tasks, paths, variables and called sub-processes; with history also its records. */
	static void deleteInstance(Session session, ExecutionImpl instance, boolean withHistory) {
		List<ExecutionImpl> subInstances = session.createQuery("from " + ExecutionImpl.class.getName()
				+ " e where e.superProcessExecution.processInstance = :pi").setParameter("pi", instance).list();
		for (ExecutionImpl sub : subInstances) {
			deleteInstance(session, sub, withHistory);
		}
		List<TaskImpl> tasks = session.createQuery("from " + TaskImpl.class.getName()
				+ " t where t.processInstance = :pi order by t.dbid desc").setParameter("pi", instance).list();
		for (TaskImpl task : tasks) {
			if (task.getSuperTask() != null) {
				task.getSuperTask().getSubTasks().remove(task);
			}
			session.delete(task);
		}
		session.delete(instance);
		session.flush();
		if (withHistory) {
			String[] sql = { "delete from JBPM4_HIST_DETAIL where HTASK_ in (select DBID_ from JBPM4_HIST_TASK where HPROCI_ = ?)",
					"delete from JBPM4_HIST_TASK where HPROCI_ = ?", "delete from JBPM4_HIST_ACTINST where HPROCI_ = ?",
					"delete from JBPM4_HIST_PROCINST where DBID_ = ?" };
			for (String statement : sql) {
				session.createSQLQuery(statement).setLong(0, instance.getDbid()).executeUpdate();
			}
		}
	}

	class ProcessInstanceQueryImpl implements ProcessInstanceQuery {

		private String processInstanceId;
		private String processDefinitionId;

		public ProcessInstanceQuery processInstanceId(String processInstanceId) {
			this.processInstanceId = processInstanceId;
			return this;
		}

		public ProcessInstanceQuery processDefinitionId(String processDefinitionId) {
			this.processDefinitionId = processDefinitionId;
			return this;
		}

		public List<ProcessInstance> list() {
			return engine.execute(new Command<List<ProcessInstance>>() {
				public List<ProcessInstance> execute(Session session) {
					StringBuilder hql = new StringBuilder("from " + ExecutionImpl.class.getName() + " e where e.parent is null");
					if (processInstanceId != null) {
						hql.append(" and e.id = :id");
					}
					if (processDefinitionId != null) {
						hql.append(" and e.processDefinitionId = :pd");
					}
					Query query = session.createQuery(hql.append(" order by e.dbid").toString());
					if (processInstanceId != null) {
						query.setParameter("id", processInstanceId);
					}
					if (processDefinitionId != null) {
						query.setParameter("pd", processDefinitionId);
					}
					return query.list();
				}
			});
		}

		public ProcessInstance uniqueResult() {
			List<ProcessInstance> result = list();
			if (result.size() > 1) {
				throw new JbpmException("process instance query has " + result.size() + " results, expected one");
			}
			return result.isEmpty() ? null : result.get(0);
		}
	}
}
