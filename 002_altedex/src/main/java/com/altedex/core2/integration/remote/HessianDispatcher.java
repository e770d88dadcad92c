package com.altedex.core2.integration.remote;

/**
 * 类描述：HessianDispatcher接口<br>
 */
public interface HessianDispatcher {
    
    /**
     * 描述（执行方法）<br>
     * @param className
     * @param methodName
     * @param args
     */
    public Object execute(String className, String methodName, Object[] args);

}
