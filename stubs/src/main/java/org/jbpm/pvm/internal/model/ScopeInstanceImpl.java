/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.model;

/** Common base of executions and tasks: the database id (DBID_). */
public abstract class ScopeInstanceImpl {

	protected long dbid;

	public long getDbid() {
		return dbid;
	}

	public void setDbid(long dbid) {
		this.dbid = dbid;
	}
}
