/*
 * Runs select, insert, update and delete requests on the Mddb table through TableUtils and reports
 * each outcome on the context's dataResult. Insert, update and logical delete first add fixed
 * entries to the parameter map from getAllParams, then call execute.
 */
package com.altedex.widgets.sys.database.dbtb;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;
import java.util.Map;

public class MddbOperate extends AbstractService {

	public void processor() throws ToftException {
		// The selected rows become the result, not the message.
		List list = TableUtils.getUtils("Mddb").doSelect();
		this.getContext().dataResult.setResult(list);
	}

	public void doLogicDelete() throws ToftException {
		Map params = this.getContext().getAllParams();
		// Sets operant to 2 before execute runs, the same value doUpdate sets.
		params.put("operant", "2");
		
		String message = TableUtils.getUtils("Mddb").execute();
		this.getContext().dataResult.setMessage(message);
	}
	
	public void doInsert() throws ToftException {
		TableUtils utils = TableUtils.getUtils("Mddb");
		Map params = this.getContext().getAllParams();
		params.put("flag", "1");
		params.put("status", "1");
		String message = utils.execute();
		// Only insert prefixes its message with 1|.
		this.getContext().dataResult.setMessage("1|"+message);
	}

	public void doUpdate() throws ToftException {
		TableUtils utils = TableUtils.getUtils("Mddb");
		
		Map params = this.getContext().getAllParams();
		params.put("operant", "2");
		
		String message = utils.execute();
		this.getContext().dataResult.setMessage(message);
	}

	public void doDelete() throws ToftException {
		// Adds no parameters before execute, unlike doLogicDelete.
		String message = TableUtils.getUtils("Mddb").execute();
		this.getContext().dataResult.setMessage(message);
	}

}
