/*
 * Collects the outcome of a multi-row save: callers append keys to the returned list and set an
 * error message, and isHasError reports whether that message is non-null.
 */
package com.altedex.core2.dao.tablemap;

import java.util.ArrayList;
import java.util.List;

/**
 * 多行保存的结果：各行保存后的主键，或第一个出错行的错误。
 */
public class MutliOperatorResponse {

	private final List idList = new ArrayList();

	private String error;

	public List getIdList() {
		return idList;
	}

	public boolean isHasError() {
		return error != null;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		// Setting null clears the error state again.
		this.error = error;
	}
}
