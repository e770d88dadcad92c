/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.history.model;

import java.util.Date;

/** A comment on a task (JBPM4_HIST_DETAIL, column MESSAGE_). */
public class HistoryCommentImpl {

	private long dbid;
	private String userId;
	private Date time;
	private String message;
	private HistoryTaskImpl historyTask;

	protected HistoryCommentImpl() {
	}

	public HistoryCommentImpl(HistoryTaskImpl historyTask, String userId, String message, Date time) {
		this.historyTask = historyTask;
		this.userId = userId;
		this.message = message;
		this.time = time;
	}

	public String getMessage() {
		return message;
	}
}
