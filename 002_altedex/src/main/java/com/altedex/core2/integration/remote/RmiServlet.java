/*
 * Loads the remote-call settings that RmiClient reads from these static fields. When the servlet
 * starts, it registers an RmiDispatcherImpl in a new RMI registry, using the port and name taken
 * from currentHost. Each setting comes from the system property "rmi.<name>", else the
 * init-parameter, else the field's default.
 */
package com.altedex.core2.integration.remote;

import com.altedex.utils.ToftLogger;

import java.net.URI;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * 类描述：远程调用配置Servlet<br>
 */
public class RmiServlet extends HttpServlet {

    /** 远程调用的类型 **/
    public static String remoteType = "1";

    /** 本机远程的地址 **/
    public static String currentHost = "//localhost:1099/dispatcher";

    /** 远程的地址 **/
    public static String remoteHost = "//localhost:1099/dispatcher";

    /** 应用类型 **/
    public static String applicationType = "1";

    /** hessian远程调用地址 **/
    public static String hessianUrl = "http://localhost:8080";

    /** 注册表和调度器（保持引用，以免被回收） **/
    private static Registry registry;

    private static RmiDispatcher dispatcher;

    @Override
    public void init() throws ServletException {
        remoteType = setting("remoteType", remoteType);
        currentHost = setting("currentHost", currentHost);
        remoteHost = setting("remoteHost", remoteHost);
        applicationType = setting("applicationType", applicationType);
        hessianUrl = setting("hessianUrl", hessianUrl);
        // 在本机地址（//主机:端口/名称）的注册表中登记RMI调度器
        URI at = URI.create("rmi:" + currentHost);
        try {
            registry = LocateRegistry.createRegistry(at.getPort());
            dispatcher = new RmiDispatcherImpl();
            registry.rebind(at.getPath().substring(1), dispatcher);
        } catch (Exception e) {
            // A registry already running on the port, or any other failure, is only logged, so
            // start-up continues without the dispatcher bound.
            ToftLogger.error("RMI调度器未能登记在" + currentHost + ": " + e);
        }
    }

    /** init-param，系统属性rmi.<name>优先 */
    private String setting(String name, String value) {
        String param = getInitParameter(name);
        return System.getProperty("rmi." + name, param == null ? value : param);
    }
}
