/*
 * Servlet context listener that initializes jBPM service support with the Hibernate session
 * factory from HibernateUtil when the web application starts; the event object is not read.
 */
package com.altedex.widgets.workflow.web.listener;

import com.altedex.widgets.workflow.service.JbpmServiceSupport;
import com.altedex.widgets.workflow.utils.HibernateUtil;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

/**
 * @function: 初始化工作流监听器 <p>
 */
public class InitSessionFactoryListener implements ServletContextListener {

	public static Logger logger = Logger.getLogger(InitSessionFactoryListener.class.getName());
	
	public void contextInitialized(ServletContextEvent sce) {
       logger.debug("工作流初始化开始...");
	   // 初始化session
       JbpmServiceSupport.init(HibernateUtil.getSessionFactory());
       logger.debug("工作流初始化结束...");

	}

	/**
	 * Nothing set up at startup is released here.
	 */
	public void contextDestroyed(ServletContextEvent event) {

	}

}
