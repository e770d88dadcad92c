/*
 * Initialization hook that passes the Hibernate session factory from HibernateUtil to
 * JbpmServiceSupport.init when the framework calls init; destroy releases nothing.
 */
package com.altedex.widgets.workflow.web.filter;

import com.altedex.core2.mvc.IToftInit;
import com.altedex.widgets.workflow.service.JbpmServiceSupport;
import com.altedex.widgets.workflow.utils.HibernateUtil;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;

import org.apache.log4j.Logger;

/**
 * @function: 初始化工作流过滤器 <p>  
 */
public class InitSessionFactoryFilter implements IToftInit {

	 public static Logger logger = Logger.getLogger(InitSessionFactoryFilter.class.getName());
	
	    public void destroy() {
	    }

	    /**
	     * The filter config is not read, so startup depends only on HibernateUtil.
	     */
	    public void init(FilterConfig filterConfig) throws ServletException {
	        logger.debug("工作流初始化开始...");
	        // 初始化session
	        JbpmServiceSupport.init(HibernateUtil.getSessionFactory());
	        logger.debug("工作流初始化结束...");
	    }

}
