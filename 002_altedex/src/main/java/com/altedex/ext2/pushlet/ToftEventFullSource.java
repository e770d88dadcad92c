package com.altedex.ext2.pushlet;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.proxy.ProxyManager;

import nl.justobjects.pushlet.core.EventPullSource;

/**
 * Toft EventSource class
 * 如果使用toft的ServcieProxy的话，需要继承这个类
 * 
 */
public abstract class ToftEventFullSource extends EventPullSource{
    
	/**
     * 服务代理调用
     * @param serviceName 服务类名
     * @param serviceMethod 服务方法
	 * @throws ToftException 
     */
	protected void callServiceProxy(String serviceName, String serviceMethod) throws ToftException
	{
		if (this.getContext() != null)
		{
			// Records the subclass as the calling action class before the proxy call, so the proxy
			// sees this source rather than whoever ran before.
			this.getContext().ActionClass = this.getClass();
			// Nothing happens when there is no context; the call is skipped without an error.
			ProxyManager.callServiceProxy(serviceName,serviceMethod);
		}
	}
	
	/**
	 * 获取ToftContext
	 * @return ToftContext
	 * @throws ToftException 
	 */
	protected ToftContext getContext() throws ToftException
	{
		return ToftContext.getToftContext();
	}
	
}
