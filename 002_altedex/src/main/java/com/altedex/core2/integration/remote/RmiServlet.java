package com.altedex.core2.integration.remote;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * 类描述：远程调用配置Servlet<br>
 */
public class RmiServlet extends HttpServlet {

    /** 远程调用的类型 **/
    public static String remoteType = "1";

    /** 本机远程的地址 **/
    public static String currentHost = "//10.24.65.21:1099/dispatcher";

    /** 远程的地址 **/
    public static String remoteHost = "//10.24.65.21:1099/dispatcher";

    /** 应用类型 **/
    public static String applicationType = "1";

    /** hessian远程调用地址 **/
    public static String hessianUrl = "http://10.24.65.21:8888/toftcore";

    @Override
    public void init() throws ServletException {
    }
}
