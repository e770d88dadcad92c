/*
 * Binds one jBPM environment and its Hibernate session to the current thread and runs transactions
 * on that session. getSession returns the bound session, or opens an environment through
 * JbpmServiceSupport's environment factory, takes its DbSessionImpl session and binds both.
 * Callers begin, do their work, then commit or roll back on the same thread; either end closes the
 * session and environment and unbinds them, so the next getSession starts fresh.
 */
package com.altedex.widgets.workflow.service;

import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.hibernate.DbSessionImpl;

public class WorkflowFacade {
	
	//日志句柄
	private static final Log LOG = LogFactory.getLog(WorkflowFacade.class);
	
	/**
	 * Per-thread slots for the open EnvironmentImpl and the Session taken from it.
	 */
	private static ThreadLocal environmentContext = new ThreadLocal();
	private static ThreadLocal sessionContext = new ThreadLocal();

	
	/**
	 * 开启一个事务 
	 */
	public static void beginTransaction(){
		Transaction transaction = getSession().getTransaction();
		if(null != transaction){
			transaction.begin();
		}
	}
	
	public static Transaction getTransaction(){
		return getSession().getTransaction();
	}
	
	public static boolean isSession() {
		if (sessionContext.get() == null)
			return false;
		else
			return true;
	}
	
	/**
	 * Unbinds only the session; the environment stays bound, so the next getSession takes a
	 * session from it again.
	 */
	public static void setSessionNull() {
		sessionContext.set(null);
	}

	public static Session getSession(){
		if(null != sessionContext){
			if(sessionContext.get() != null){
				return (Session) sessionContext.get();
			}
		} else {
			LOG.info("sessionContext is null.......");
		}
		EnvironmentImpl environmentImpl = null;
		if(null != environmentContext){
			if(null == environmentContext.get()){
				environmentImpl = (EnvironmentImpl)JbpmServiceSupport.getEnvironmentFactory().openEnvironment();
				environmentContext.set(environmentImpl);
			} else {
				environmentImpl = (EnvironmentImpl) environmentContext.get();
			}
		} else {
			LOG.info("context is null.......");
		}
		Session session = null;
		if(null != environmentImpl){
			session = ((DbSessionImpl) environmentImpl.get(DbSessionImpl.class)).getSession(); 
			sessionContext.set(session);
		}
		return session;
	}
	
	// 提交之后关闭
	public static void commitTransaction(){
		// With nothing bound, getSession opens a new environment here just to commit.
		Session session = getSession();
		Transaction transaction = session.getTransaction();
		if(null != transaction){
			transaction.commit();
		}
		if(null != session){
			session.close();
			sessionContext.set(null);
		}
		
		// The environment is closed after the session it supplied.
		EnvironmentImpl environmentImpl = null;
		if (null != environmentContext.get()) {
			environmentImpl = (EnvironmentImpl) environmentContext.get();
		}
		if (null != environmentImpl) {
			environmentImpl.close();
			environmentContext.set(null);
		}
		
	}
	
	// 回滚之后关闭
	public static void rollbackTransaction(){
		// If no session is bound, getSession first opens one to roll back.
		Session session = getSession();
		Transaction transaction = session.getTransaction();
		// The finally block closes and unbinds session and environment even when rollback throws.
		try {
			if(null != transaction){
				transaction.rollback();
			}
		} finally {
			if(null != session){
				session.close();
				sessionContext.set(null);
			}
			EnvironmentImpl environmentImpl = null;
			if (null != environmentContext.get()) {
				environmentImpl = (EnvironmentImpl) environmentContext.get();
			}
			if (null != environmentImpl) {
				environmentImpl.close();
				environmentContext.set(null);
			}
		}
	}

	
	/**
	 * 获得连接 
	 * @return
	 */
	public static Connection getConnection(){
		// Uses Hibernate's Session.connection on the thread's session, opening one if none is
		// bound.
		return getSession().connection();
	}
	
	
}
