/*
 * Checked exception thrown by the column checks, carrying the text that says why a cell value was
 * rejected.
 */
package com.altedex.widgets.sys.io.check;

/**
 * @ClassName: InvalidColumnValueExpection
 * @Description: 列数据错误异常
 */
public class InvalidColumnValueExpection extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidColumnValueExpection(String message) {
		super(message);
	}
}
