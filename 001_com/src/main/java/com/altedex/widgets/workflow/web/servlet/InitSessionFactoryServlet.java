/*
 * Servlet used only for its init method, which passes the Hibernate session factory from
 * HibernateUtil to JbpmServiceSupport when the container initializes it; it defines no request
 * handling.
 */
package com.altedex.widgets.workflow.web.servlet;

import com.altedex.widgets.workflow.service.JbpmServiceSupport;
import com.altedex.widgets.workflow.utils.HibernateUtil;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

/**
 * @function: 初始化jbpm session <p>
 */
public class InitSessionFactoryServlet extends HttpServlet {

	private static final long serialVersionUID = -8103185194196187988L;
	
	public static Logger logger = Logger.getLogger(InitSessionFactoryServlet.class.getName());
	
    /**
     * The config argument is not read.
     */
    public void init(ServletConfig config) throws ServletException {
        logger.debug("工作流初始化开始...");
        // 初始化session
        JbpmServiceSupport.init(HibernateUtil.getSessionFactory());
        logger.debug("工作流初始化结束...");
    }
}
