/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.env;

public interface EnvironmentFactory {

	/** Opens an environment bound to the calling thread until it is closed. */
	EnvironmentImpl openEnvironment();

	/** A named object of the engine configuration ("wire-context"). */
	Object get(String name);
}
