/*
 * Backs IntegrationAction for the "Integration" table: processor runs the table utility's execute
 * and stores its string outcome as the message, and doSelect stores the selected rows as the
 * result.
 */
package com.altedex.core2.integration.server;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;

public class IntegrationOperate extends AbstractService {
	public void processor() throws ToftException {
		String result = TableUtils.getUtils("Integration").execute();
		this.getContext().dataResult.setMessage(result);
	}
	
	public void doSelect() throws ToftException {
		List tableList = TableUtils.getUtils("Integration").doSelect();
		this.getContext().dataResult.setResult(tableList);
	}
}
