/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api.history;

import java.util.List;

public interface HistoryTaskQuery {

	HistoryTaskQuery executionId(String executionId);

	/** Orders by a HistoryTaskImpl property, e.g. "endTime". */
	HistoryTaskQuery orderDesc(String property);

	List<HistoryTask> list();
}
