/*
 * Calls a method, named by class and method, on a remote system's dispatcher.
 * RmiServlet.remoteType picks the transport: "2" uses an RMI registry lookup and "1" a Hessian
 * proxy on the "/hessianService" path. One overload targets the configured remote host or Hessian
 * URL; the other derives the target from a given system address. Lookup and URL errors are printed
 * and give null, and any other remoteType also gives null.
 */
package com.altedex.core2.integration.remote;

import com.caucho.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;
import java.rmi.Naming;

/**
 * 类描述：远程调用客户端<br>
 */
public class RmiClient {

    /**
     * 描述：根据配置文件进行远程调用<br>
     */
    public Object execute(String className, String methodName, Object[] params) {
        
        // 判断是哪一种远程方式
        if (RmiServlet.remoteType.equals("2")) {
            try {
                // A failed RMI call is caught and control falls through to the type "1" check,
                // which does not match, so null is returned.
                RmiDispatcher rd = (RmiDispatcher) Naming.lookup(RmiServlet.remoteHost);
                return rd.execute(className, methodName, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (RmiServlet.remoteType.equals("1")) {
            String hessianUrl = RmiServlet.hessianUrl + "/hessianService";
            HessianProxyFactory factory = new HessianProxyFactory();
            try {
                HessianDispatcher rd = (HessianDispatcher) factory.create(HessianDispatcher.class ,hessianUrl);
                return rd.execute(className, methodName, params);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                return null;
            }
        }
        return null;
    }
 
    /**
     * 描述：根据给定的系统地址进行远程调用<br>
     */
    public Object execute(String url, String className, String methodName, Object[] params) {

        // 判断是哪一种远程方式
        if (RmiServlet.remoteType.equals("2")) {
            try {
                RmiDispatcher rd = (RmiDispatcher) Naming.lookup("//" + getRemoteIp(url) + ":1099/dispatcher");
                return rd.execute(className, methodName, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (RmiServlet.remoteType.equals("1")) {
            String hessianUrl = url + "/hessianService";
            HessianProxyFactory factory = new HessianProxyFactory();
            try {
                HessianDispatcher rd = (HessianDispatcher) factory.create(HessianDispatcher.class ,hessianUrl);
                return rd.execute(className, methodName, params);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                return null;
            }
        }
        return null;
    }
    
    /**
     * 描述：将url解析成ip<br>
     */
    private String getRemoteIp(String url) {
        String ip = url.toLowerCase().replaceAll("https://", "").replaceAll("http://", "");
        if (ip.indexOf(":") > 0)
            ip = ip.split(":")[0];
        if (ip.indexOf("/") > 0) {
            ip = ip.split("/")[0];
        }
        return ip;
    }

}
