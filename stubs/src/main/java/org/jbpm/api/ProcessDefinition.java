/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api;

public interface ProcessDefinition {

	String getId();

	int getVersion();

	String getDeploymentId();

	boolean isSuspended();
}
