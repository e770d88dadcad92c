/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.processengine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.HistoryService;
import org.jbpm.api.IdentityService;
import org.jbpm.api.ManagementService;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.RepositoryService;
import org.jbpm.api.TaskService;
import org.jbpm.pvm.internal.env.EnvironmentFactory;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.repository.RepositorySessionImpl;
import org.jbpm.pvm.internal.svc.ExecutionServiceImpl;
import org.jbpm.pvm.internal.svc.HistoryServiceImpl;
import org.jbpm.pvm.internal.svc.RepositoryServiceImpl;
import org.jbpm.pvm.internal.svc.TaskServiceImpl;
import org.jbpm.pvm.internal.wire.WireContext;

/**
 * The engine: its services, the parsed process definitions (cached by id, so changes the program
 * makes to a definition stay for the life of the engine) and the running of commands. A command
 * joins the environment open on the thread, or runs in its own session and transaction.
 */
public class ProcessEngineImpl implements ProcessEngine, EnvironmentFactory {

	private static ProcessEngineImpl instance;

	private final SessionFactory sessionFactory;
	private final Map<String, ProcessDefinitionImpl> definitions = new ConcurrentHashMap<String, ProcessDefinitionImpl>();
	private final WireContext wireContext = new WireContext();
	private final RepositoryServiceImpl repositoryService = new RepositoryServiceImpl(this);
	private final ExecutionServiceImpl executionService = new ExecutionServiceImpl(this);
	private final TaskServiceImpl taskService = new TaskServiceImpl(this);
	private final HistoryServiceImpl historyService = new HistoryServiceImpl(this);
	/**
	 * Has no operations here, while jBPM 4's management service handles jobs and its identity
	 * service handles users and groups.
	 */
	private final ManagementService managementService = new ManagementService() {
	};
	private final IdentityService identityService = new IdentityService() {
	};

	public ProcessEngineImpl(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
		instance = this;
	}

	/** The engine built last; engine objects read their definitions through it. */
	public static ProcessEngineImpl getInstance() {
		return instance;
	}

	public <T> T execute(Command<T> command) {
		EnvironmentImpl environment = EnvironmentImpl.getCurrent();
		if (environment != null) {
			Session session = environment.getDbSession().getSession();
			T result = command.execute(session);
			session.flush();
			return result;
		}
		environment = openEnvironment();
		try {
			Session session = environment.getDbSession().getSession();
			Transaction transaction = session.beginTransaction();
			try {
				T result = command.execute(session);
				session.flush();
				transaction.commit();
				return result;
			} catch (RuntimeException e) {
				transaction.rollback();
				throw e;
			}
		} finally {
			environment.close();
		}
	}

	/** The parsed definition with the given id, read from its deployment when not cached. */
	public ProcessDefinitionImpl findProcessDefinition(final String processDefinitionId) {
		if (processDefinitionId == null) {
			return null;
		}
		ProcessDefinitionImpl definition = definitions.get(processDefinitionId);
		if (definition == null) {
			definition = execute(new Command<ProcessDefinitionImpl>() {
				public ProcessDefinitionImpl execute(Session session) {
					return new RepositorySessionImpl(ProcessEngineImpl.this, session).loadProcessDefinition(processDefinitionId);
				}
			});
		}
		return definition;
	}

	public void cacheProcessDefinition(ProcessDefinitionImpl definition) {
		definitions.put(definition.getId(), definition);
	}

	public ProcessDefinitionImpl getCachedProcessDefinition(String processDefinitionId) {
		return definitions.get(processDefinitionId);
	}

	public void removeProcessDefinition(String processDefinitionId) {
		definitions.remove(processDefinitionId);
	}

	public EnvironmentImpl openEnvironment() {
		return new EnvironmentImpl(sessionFactory);
	}

	public Object get(String name) {
		// Gives only the wire context and null for any other name, while jBPM 4 looks the name up
		// among the objects of its configuration.
		return "wire-context".equals(name) ? wireContext : null;
	}

	public RepositoryService getRepositoryService() {
		return repositoryService;
	}

	public ExecutionService getExecutionService() {
		return executionService;
	}

	public TaskService getTaskService() {
		return taskService;
	}

	public HistoryService getHistoryService() {
		return historyService;
	}

	public ManagementService getManagementService() {
		return managementService;
	}

	public IdentityService getIdentityService() {
		return identityService;
	}
}
