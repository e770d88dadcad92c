/*
 * Checks and runs writes on the DataObject table through TableUtils, leaving a select list or an
 * outcome message in the shared dataResult for the action to read. Insert and update first count
 * matching rows in SYS_DATA_OBJECT and reject a duplicate id or name before the utility executes.
 * Delete and logic delete execute directly.
 */
package com.altedex.widgets.sys.dataObject;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;
import java.util.Map;

public class DataObjectOperate extends AbstractService {

	public void processor() throws ToftException {
		List list = TableUtils.getUtils("DataObject").doSelect();
		this.getContext().dataResult.setResult(list);
	}

	public void doInsert() throws ToftException {
		Map params = this.getContext().getAllParams();
		
		String id = (String)params.get("id");
		String name = (String)params.get("name");
		// Rejects an id that is already present; quotes are doubled first, so a'b is matched as
		// a''b.
		if (SqlUtils.selectInteger("select count(*) from  SYS_DATA_OBJECT  where OBJECT_ID='"+escape(id)+"'", this.getContext().getConn())>0) 
			throw ToftException.ThrowToftException(getText("iddouble"));
		if (SqlUtils.selectInteger("select count(*) from  SYS_DATA_OBJECT  where OBJECT_NAME='"+escape(name)+"'", this.getContext().getConn())>0) 
			throw ToftException.ThrowToftException("TOFT_22002",new Object[]{name});

		String message = TableUtils.getUtils("DataObject").execute();
		this.getContext().dataResult.setMessage(message);
	}

	public void doUpdate() throws ToftException {
		Map params = this.getContext().getAllParams();
		String name = (String)params.get("name");
		String id = (String)params.get("id");
		// Excludes the row's own id, so saving a record under its unchanged name passes.
		if (SqlUtils.selectInteger("select count(*) from  SYS_DATA_OBJECT  where OBJECT_NAME='"+escape(name)+"' and OBJECT_ID <>'"+escape(id)+"'", this.getContext().getConn())>0) 
			throw ToftException.ThrowToftException("TOFT_22002",new Object[]{name});
		
		String message = TableUtils.getUtils("DataObject").execute();
		this.getContext().dataResult.setMessage(message);
	}

	public void doDelete() throws ToftException {
		String message = TableUtils.getUtils("DataObject").execute();
		this.getContext().dataResult.setMessage(message);
	}

	public void doLogicDelete() throws ToftException {
		Map params = this.getContext().getAllParams();
		// Replaces operant with 2 in the parameter map before the utility executes.
		params.put("operant", "2");
		
		String message = TableUtils.getUtils("DataObject").execute();
		this.getContext().dataResult.setMessage(message);
	}

	/** Doubles single quotes so the value is safe inside a SQL string literal. */
	private static String escape(String value) {
		// A null value stays null, and string concatenation then puts the text null into the SQL
		// literal.
		return value == null ? null : value.replace("'", "''");
	}

}
