/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.hibernate;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/** The Hibernate session of one environment, opened on first use. */
public class DbSessionImpl {

	private final SessionFactory sessionFactory;
	private Session session;

	public DbSessionImpl(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public Session getSession() {
		if (session == null || !session.isOpen()) {
			session = sessionFactory.openSession();
		}
		return session;
	}

	public void close() {
		if (session != null && session.isOpen()) {
			session.close();
		}
		session = null;
	}
}
