/*
 * Builds one Hibernate SessionFactory when the class is loaded and hands out sessions from it. The
 * static block reads jbpm.hibernate.cfg.xml, then replaces its dialect according to the database
 * type of data source 1, so the same file serves Oracle and DB2. Callers open sessions with
 * getSession and release each one with closeSession. The shared factory is never closed here.
 */
package com.altedex.widgets.workflow.utils;

import com.altedex.core2.ToftConfig;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * <code>HibernateUtil</code>该类的主要功能是管理Hibernate会话。<br>
 */
public class HibernateUtil {
   protected static final String ORACLE_DIALECT = "org.hibernate.dialect.OracleDialect";
   
   protected static final String DB2_DIALECT = "org.hibernate.dialect.DB2Dialect";

    /**
     * 功能描述：定义一个会话工厂<br>
     */
    private static SessionFactory sessionFactory;
    
    protected static final String DIALECT_KEY = "hibernate.dialect";

    static {
        Configuration conf = null;
        try {
            conf = new Configuration().configure("jbpm.hibernate.cfg.xml");
            String databaseType = ToftConfig.getConfig().getDataSource("1").getDatabaseType();
            String dialect = conf.getProperty(DIALECT_KEY);
            // The type is upper-cased before comparing, so oracle or Oracle also selects the
            // Oracle dialect, and any other type keeps the dialect from the file. A null type
            // throws at this line and ends in the catch below.
            if("ORACLE".equals(databaseType.toUpperCase())){
                dialect = ORACLE_DIALECT;
            }else if("DB2".equals(databaseType.toUpperCase())){
                dialect = DB2_DIALECT;
            }
            conf.setProperty(DIALECT_KEY, dialect);
            sessionFactory = conf.buildSessionFactory();
        } catch (Exception e) {
            // Any failure falls back to the Oracle dialect. If configure itself failed, conf is
            // null and no session factory is built.
            if (conf != null) {
                conf.setProperty(DIALECT_KEY, ORACLE_DIALECT);
                // If this second build also throws, the exception leaves the static initializer,
                // and class loading fails with ExceptionInInitializerError.
                sessionFactory = conf.buildSessionFactory();
            }
            e.printStackTrace();
        }
    }

    private HibernateUtil() {
    }

    /**
     * 获取会话工厂。
     * 
     * @return Hibernate会话工厂
     */
    public static SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    /**
     * 获取一个新的Hibernate会话。
     * 
     * @return 一个新的Hibernate会话。
     */
    public static Session getSession() {
        // Opens a new session on every call. When configure failed during class loading,
        // sessionFactory is null and this line throws NullPointerException.
        Session session = sessionFactory.openSession();
        return session;
    }

    /**
     * 关闭一个Session。
     * 
     * @param session 一个被打开的Session。
     */
    public static void closeSession(Session session) {
        // Accepts null, so it can be called from a finally block even when getSession threw.
        if (null != session) session.close();
    }
}
