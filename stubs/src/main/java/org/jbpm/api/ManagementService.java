/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api;

/** Held by the program but never called. */
public interface ManagementService {
}
