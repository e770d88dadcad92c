/*
 * Lets a subclass supply only a query that runs on the context's connection. The no-argument
 * processor casts that result to a List and stores it as the context's data result.
 */
package com.altedex.ext2.service;

import com.altedex.core2.ToftException;
import com.altedex.core2.service.AbstractService;

import java.sql.Connection;
import java.util.List;

public abstract class ExtService extends AbstractService { 

	protected String getParameter(String paramName) {
		return (String) this.getContext().getParam(paramName);
	}
	
	/**
	 * 子类只需要继承此函数，并返回查询结果
	 * @throws ToftException
	 */
	protected abstract Object processor(final Connection conn) throws ToftException; 


	public void processor() throws ToftException {
		// The subclass result must be a List or null, or this cast throws ClassCastException.
		List list = (List) this.processor(getContext().getConn());
		getContext().dataResult.setResult(list);
	}

}
