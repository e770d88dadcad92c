/*
 * Creates the named service by reflection and runs either its processor method or a named
 * no-argument method inside a transaction tied to the current ToftContext. When the context has no
 * connection, this call opens one for the account type and disables auto-commit. It then commits
 * on success, rolls back on failure, and always detaches and frees the connection. When a
 * connection is already present, the service joins it and the outer caller owns commit and
 * rollback.
 */
package com.altedex.core2.proxy;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.service.AbstractService;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;

/**
 * 服务代理：按简单类名在调用动作（ToftContext.ActionClass）的包中找到服务，
 * 在账号类型的事务连接中执行，成功提交，失败回滚。已有连接时在其中执行，由外层提交。
 */
public class ProxyManager {

	public static void callServiceProxy(String service, String method) throws ToftException {
		ToftContext context = ToftContext.getToftContext();
		context.ProxyClass = ProxyManager.class;
		AbstractService target;
		try {
			// With no action class the service name is used as a fully qualified class name;
			// otherwise UserService called from com.x.web.SaveAction is loaded as
			// com.x.web.UserService.
			String pkg = context.ActionClass == null ? "" : context.ActionClass.getPackage().getName() + ".";
			context.ServiceClass = Class.forName(pkg + service);
			target = (AbstractService) context.ServiceClass.newInstance();
		} catch (Exception e) {
			throw ToftException.ThrowFactoryException("TOFT_PROXY_00001", e, new Object[] { service });
		}
		Connection outer = context.getConn();
		Connection conn = outer;
		try {
			if (outer == null) {
				conn = DbUtils.getConnection(context.getAccountType());
				conn.setAutoCommit(false);
				context.setConn(conn);
			}
			if (method == null)
				target.processor();
			else
				target.getClass().getMethod(method).invoke(target);
			if (outer == null)
				conn.commit();
		} catch (Throwable e) {
			rollback(outer, conn);
			// Reflective calls wrap the service's exception, so it is unwrapped first; a
			// ToftException keeps its own message, and anything else, errors included, is wrapped.
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			if (cause instanceof ToftException)
				throw (ToftException) cause;
			throw ToftException.ThrowSYSException(cause);
		} finally {
			// The connection is removed from the context before it is freed, so no later call on
			// this thread picks up a released connection.
			if (outer == null) {
				context.setConn(null);
				DbUtils.freeConnection(conn);
			}
		}
	}

	private static void rollback(Connection outer, Connection conn) {
		try {
			if (outer == null && conn != null)
				conn.rollback();
		} catch (Exception e) {
			// 回滚失败时连接随后关闭
		}
	}
}
