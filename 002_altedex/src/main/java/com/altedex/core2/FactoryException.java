/*
 * Error raised while creating implementation classes, thrown through
 * ToftException.ThrowFactoryException, which passes message arguments and an optional cause.
 */
package com.altedex.core2;

/**
 * 创建类实例（动作、服务、配置的实现类）时的异常。
 */
public class FactoryException extends ToftException {

	private static final long serialVersionUID = 1L;

	protected FactoryException(String code, Object[] args, Throwable cause) {
		super(code, args, cause);
	}
}
