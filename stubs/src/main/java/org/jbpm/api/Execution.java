/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api;

import java.util.Collection;

public interface Execution {

	String getId();

	String getState();

	boolean isEnded();

	Collection<? extends Execution> getExecutions();
}
