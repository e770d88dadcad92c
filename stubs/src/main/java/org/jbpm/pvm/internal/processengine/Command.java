/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.processengine;

import org.hibernate.Session;

/** One engine operation, run by ProcessEngineImpl.execute inside a session. */
public interface Command<T> {

	/**
	 * Gets a Session here; jBPM 4 commands get an Environment.
	 */
	T execute(Session session);
}
