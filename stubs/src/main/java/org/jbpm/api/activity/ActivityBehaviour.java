/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api.activity;

/** What an activity does when an execution arrives in it. */
public interface ActivityBehaviour {
}
