/*
 * Database-operation error, built by ToftException.ThrowSQLException and ThrowDBException through
 * the protected constructor.
 */
package com.altedex.core2;

/**
 * 数据库操作异常。
 */
public class DBException extends ToftException {

	private static final long serialVersionUID = 1L;

	protected DBException(String code, Object[] args, Throwable cause) {
		super(code, args, cause);
	}
}
