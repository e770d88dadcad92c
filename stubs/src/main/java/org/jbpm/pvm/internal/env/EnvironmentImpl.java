/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.env;

import java.util.LinkedList;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.jbpm.api.JbpmException;
import org.jbpm.pvm.internal.hibernate.DbSessionImpl;

/**
 * One unit of work on the calling thread: its Hibernate session (through DbSessionImpl). Engine
 * calls made while an environment is open join its session and leave commit to its owner.
 */
public class EnvironmentImpl {

	private static final ThreadLocal<LinkedList<EnvironmentImpl>> CURRENT = new ThreadLocal<LinkedList<EnvironmentImpl>>();

	private final DbSessionImpl dbSession;

	public EnvironmentImpl(SessionFactory sessionFactory) {
		this.dbSession = new DbSessionImpl(sessionFactory);
		LinkedList<EnvironmentImpl> stack = CURRENT.get();
		if (stack == null) {
			stack = new LinkedList<EnvironmentImpl>();
			CURRENT.set(stack);
		}
		stack.addFirst(this);
	}

	public Object get(Class type) {
		if (type.isInstance(dbSession)) {
			return dbSession;
		}
		if (type == Session.class) {
			return dbSession.getSession();
		}
		return null;
	}

	public DbSessionImpl getDbSession() {
		return dbSession;
	}

	/** Unbinds this environment from the thread and closes its session if still open. */
	public void close() {
		LinkedList<EnvironmentImpl> stack = CURRENT.get();
		if (stack != null) {
			stack.remove(this);
			if (stack.isEmpty()) {
				CURRENT.remove();
			}
		}
		dbSession.close();
	}

	public static EnvironmentImpl getCurrent() {
		LinkedList<EnvironmentImpl> stack = CURRENT.get();
		return stack == null || stack.isEmpty() ? null : stack.getFirst();
	}

	/** The session of the thread's environment; engine objects use it while the engine runs. */
	public static Session getCurrentSession() {
		EnvironmentImpl environment = getCurrent();
		if (environment == null) {
			throw new JbpmException("no jbpm environment open on this thread");
		}
		return environment.dbSession.getSession();
	}
}
