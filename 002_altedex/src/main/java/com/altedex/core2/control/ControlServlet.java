/*
 * Runs when the web application starts and stops, as a servlet context listener. On start it
 * checks a serial number with the configured ICheckSerial. If that fails, it sets the user limit
 * to zero, sets an error code and stops. Otherwise it sets the limit from the "userNumber" context
 * parameter and calls servletInit on the configured IServletConfig. On stop it calls
 * servletDestroy.
 */
package com.altedex.core2.control;

import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftException;
import com.altedex.utils.ToftLogger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 加载控制器和servlet上下文对象侦听器。<br>
 * 启动时使用配置的序列号检测类检查序列号，如果没有配置，就使用空的，不判定序列号的类。<br>
 * 可以实现ICheckSerial接口，使用任意的验证方式。<br>
 */
public class ControlServlet implements ServletContextListener {
	private IServletConfig getConfig() throws ToftException{
		String controlServletConfig = ToftConfig.getConfig().getServletConfigClass();
		try {
			// An empty or missing class name selects EmptyServletConfig; each call creates a new
			// instance, so init and destroy run on different objects.
			if(controlServletConfig != null && controlServletConfig.length() > 0)
				return (IServletConfig)Class.forName(controlServletConfig).newInstance();
			else
				return new EmptyServletConfig();
		} catch (Exception e) {
			throw ToftException.ThrowFactoryException("TOFT_11102",e,new Object[]{"ServletConfig"});
		} 
		
	}
	private boolean checkSerial(){
	    ICheckSerial checkSerial = null;
	    String checkSerialStr = ToftConfig.getConfig().getCheckSerialClass();
	    try{
	       if(checkSerialStr != null && checkSerialStr.length() > 0)
	           checkSerial = (ICheckSerial)Class.forName(checkSerialStr).newInstance();
	       else
	    	   checkSerial = new EmptyCheckSerial();
	    }catch(Exception e){
	       ToftLogger.error("检测系统注册码出现错误："+e.getMessage());
	       e.printStackTrace();
	       // A serial checker that cannot be loaded counts as a failed check.
	       return false;
	    }
	    return checkSerial.checkSerial();
	}
	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		ToftLogger.info("ControlServlet destroy...");
		try {
			this.getConfig().servletDestroy();
		} catch (ToftException e) {
			ToftLogger.error("控制器注销时出错"+e.getMessage());
			e.printStackTrace();
		}
	}
	@Override
	public void contextInitialized(ServletContextEvent sce) {
		ToftLogger.info("ControlServlet init...");
		if(!checkSerial()){
		    // With a maximum of zero, canAddUser refuses every non-admin user, and getErrorCode
		    // then reports this code.
		    UserNumberCtrl.setMaxNumber(0);
			UserNumberCtrl.errorCode = "TOFT_11103";
			System.err.println("系统序列号检查出现问题！客户端无法登录系统。请联系系统开发人员购买序列号。");
			return;
		}
		// A missing parameter gives null, which leaves the limit at its current value.
		String maxNumber = sce.getServletContext().getInitParameter("userNumber");
		UserNumberCtrl.setMaxNumber(maxNumber);
		try {
			this.getConfig().servletInit();
		} catch (ToftException e) {
			ToftLogger.error("控制器初始化出错"+e.getMessage());
			e.printStackTrace();
		}
	}
}
