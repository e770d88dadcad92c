/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api;

import org.hibernate.SessionFactory;
import org.jbpm.pvm.internal.processengine.ProcessEngineImpl;

/** Builds the process engine over a Hibernate session factory that maps the JBPM4_* tables. */
public class Configuration {

	private SessionFactory sessionFactory;

	public void setHibernateSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public ProcessEngine buildProcessEngine() {
		// This stub throws without a session factory; jBPM 4 would load jbpm.cfg.xml instead.
		if (sessionFactory == null) {
			throw new JbpmException("no hibernate session factory configured");
		}
		return new ProcessEngineImpl(sessionFactory);
	}
}
