/*
 * Names of system parameters plus static lookups that pass a name straight to SystemParamOperate,
 * either on a connection it obtains itself or on one the caller supplies.
 */
package com.altedex.ext2.reference;

import com.altedex.core2.ToftException;
import com.altedex.widgets.sys.base.param.SystemParamOperate;

import java.sql.Connection;

public class SystemParam {
	/**
	 * 是否预算控制
	 */
	public static final String IS_CONTROL_BY_BUDGET="IS_CONTROL_BY_BUDGET";
	/**
	 * 系统版本
	 */
	public static final String SYSTEM_VERSION="SYSTEM_VERSION";
	/**
	 * 最大用户数量
	 */
	public static final String MAX_USER_NUMBER="MAX_USER_NUMBER";
	/**
	 * 系统启用日期
	 */
	public static final String SYSTEM_BEGIN_DATE="SYSTEM_BEGIN_DATE";
	/**
	 * 日志创建人标识符
	 */
	public static final String CREATE_USER_BY="CREATE_USER_BY";

	public static String getSystemParam(String param_name) throws ToftException{
		return SystemParamOperate.getSystemParam(param_name);
	}
	/**
	 * Reads through the caller's connection rather than one obtained by SystemParamOperate.
	 */
	public static String getSystemParam(String param_name,Connection connection) throws ToftException{
		return SystemParamOperate.getSystemParam(param_name,connection);
	}
	public static void main(String[] args) throws ToftException {
		
	}

}
