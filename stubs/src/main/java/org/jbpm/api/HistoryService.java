/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api;

import org.jbpm.api.history.HistoryProcessInstanceQuery;
import org.jbpm.api.history.HistoryTaskQuery;

public interface HistoryService {

	HistoryProcessInstanceQuery createHistoryProcessInstanceQuery();

	HistoryTaskQuery createHistoryTaskQuery();
}
