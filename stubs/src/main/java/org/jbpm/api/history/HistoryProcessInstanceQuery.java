/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api.history;

public interface HistoryProcessInstanceQuery {

	HistoryProcessInstanceQuery processInstanceId(String processInstanceId);

	HistoryProcessInstance uniqueResult();
}
