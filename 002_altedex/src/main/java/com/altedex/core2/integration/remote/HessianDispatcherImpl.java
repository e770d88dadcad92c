/*
 * Runs a whitelisted method by reflection for Hessian callers, checking it against
 * RmiDispatcherImpl.SERVICES so both dispatchers accept the same class#method pairs.
 */
package com.altedex.core2.integration.remote;

import java.lang.reflect.Method;

/**
 * 类描述：HessianDispatcher接口的实现类<br>
 */
public class HessianDispatcherImpl implements HessianDispatcher {

    /**
     * 描述： 通过反射机制执行RmiDispatcherImpl.SERVICES中的方法<br>
     * @see com.altedex.core2.integration.remote.RmiDispatcher#execute(java.lang.String, java.lang.String, java.lang.Object[])
     */
    @Override
    public Object execute(String className, String methodName, Object[] params) {
        try {
            // The check uses only class and method names, so any public overload of a listed
            // method passes.
            if (!RmiDispatcherImpl.SERVICES.contains(className + "#" + methodName))
                throw new IllegalAccessException(className + "#" + methodName + "不是系统间远程调用的方法");
            Object object = Class.forName(className).newInstance();
            Class<?> classType = object.getClass();

            Class<?>[] classTypes = new Class[params.length];
            for (int i = 0, size = params.length; i < size; i++) {
                classTypes[i] = params[i].getClass();
            }
            Method method = classType.getMethod(methodName, classTypes);
            return method.invoke(object, params);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including a rejected name, ends here, so callers get null just as
            // from a method returning null.
            return null;
        }
    }

}
