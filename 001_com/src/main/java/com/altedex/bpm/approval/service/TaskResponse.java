/*
 * Holds the two result flags, ended and pass, each false until set.
 */
package com.altedex.bpm.approval.service;

/**
 * 提交流程的结果：流程是否已结束，是否被退回。
 */
public class TaskResponse {

	private boolean ended;
	private boolean pass;

	public boolean isEnded() {
		return ended;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	public boolean isPass() {
		return pass;
	}

	public void setPass(boolean pass) {
		this.pass = pass;
	}
}
