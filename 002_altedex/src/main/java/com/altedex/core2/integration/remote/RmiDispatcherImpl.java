/*
 * Exports a remote object that lets other systems call a fixed set of local methods by class and
 * method name. Each call checks the pair against SERVICES, creates a fresh instance through the
 * class's no-argument constructor, finds the public method whose parameter types equal the
 * arguments' runtime classes, and invokes it; HessianDispatcherImpl reads the same list.
 */
package com.altedex.core2.integration.remote;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.List;

/**
 * 类描述：RmiDispatcher接口的实现类<br>
 */
public class RmiDispatcherImpl extends UnicastRemoteObject implements RmiDispatcher {

    /** 系统间远程调用的方法（类名#方法名），即本程序经RmiClient调用的全部方法；其它的类和方法不执行 **/
    static final List SERVICES = Arrays.asList(new String[] {
            "com.altedex.core2.integration.onLineUser.UserOnLine#getOnlineUser",
            "com.altedex.core2.integration.services.ServicesAuth#getServicesInfo",
            "com.altedex.core2.integration.services.VertifyServices#vertify",
            "com.altedex.core2.integration.synUser.SynUser#getAllUser",
            "com.altedex.core2.integration.synUser.SynUser#getSelectUser",
            "com.altedex.core2.integration.synUser.SynUser#insertAllUser",
            "com.altedex.core2.integration.synUser.SynUser#synRemoteUser",
            "com.altedex.core2.integration.synUser.SynUser#synRemotePassword",
            "com.altedex.core2.integration.systemInfo.SystemInfoImpl#getSystemInfo",
            "com.altedex.widgets.sys.message.MessageContentOperate#readAndMark",
            "com.altedex.widgets.sys.message.MessageManager#getRmoteSimpleMessages",
            "com.altedex.widgets.sys.message.MessageManager#deleteRemoteMessage",
            "com.altedex.widgets.sys.message.TextMessageOperate#sendRemoteMessage" });

    /**
     * The superclass constructor exports this object on an anonymous port, which is why it can
     * throw RemoteException.
     */
    protected RmiDispatcherImpl() throws RemoteException {
        super();
    }

    /**
     * 描述： 通过反射机制执行SERVICES中的方法<br>
     * @see com.altedex.core2.integration.remote.RmiDispatcher#execute(java.lang.String, java.lang.String, java.lang.Object[])
     */
    @Override
    public Object execute(String className, String methodName, Object[] params) throws RemoteException {
        try {
            if (!SERVICES.contains(className + "#" + methodName))
                throw new IllegalAccessException(className + "#" + methodName + "不是系统间远程调用的方法");
            Object object = Class.forName(className).newInstance();
            Class<?> classType = object.getClass();

            Class<?>[] classTypes = new Class[params.length];
            for (int i = 0, size = params.length; i < size; i++) {
                // Each argument must be non-null, and getMethod matches types exactly: an Integer
                // argument finds only a parameter declared as Integer, not int or Number.
                classTypes[i] = params[i].getClass();
            }
            Method method = classType.getMethod(methodName, classTypes);
            return method.invoke(object, params);
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are printed and swallowed, so the RemoteException declared on this method is
            // never thrown from its body.
            return null;
        }
    }

}
