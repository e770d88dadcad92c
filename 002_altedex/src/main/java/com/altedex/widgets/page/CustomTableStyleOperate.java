/*
 * Service behind CustomTableStyleAction. processor saves through the CustomTableStyle table
 * utility and stores the text it returns as the result message. For operant "1" it first rejects a
 * column already defined for the same module and function. doSelect lists rows for one module and
 * function.
 */
package com.altedex.widgets.page;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;

public class CustomTableStyleOperate extends AbstractService {
	public void processor() throws ToftException {
		String operant = (String) this.getContext().getParam("operant");
		// operant is required, since equals is called on it directly.
		if(operant.equals("1"))
		{
			String moduleId = (String) this.getContext().getParam("moduleId");
			String funcId = (String) this.getContext().getParam("funcId");
			String columnId = (String) this.getContext().getParam("columnId");
			String local = getContext().getLocal();
			// Rows with a null LOCALE also count. For example, an existing column 'amt' with no
			// locale gives a count of 1, so adding 'amt' in any locale throws TOFT_22006.
			int count = SqlUtils.selectInteger("select count(*) from SYS_TABLE_HEADER_COLUMN where COLUMN_ID='" + quote(columnId)
					+ "' and MODULE_ID='" + quote(moduleId) + "' and FUNC_ID='" + quote(funcId) + "' and (LOCALE='" + quote(local)
					+ "' OR LOCALE is null)", getContext().getConn());
			if(count > 0)
				throw ToftException.ThrowToftException("TOFT_22006", new Object[] { columnId });
		}
		String result = TableUtils.getUtils("CustomTableStyle").execute();
		getContext().dataResult.setMessage(result);
	}

	public void doSelect() throws ToftException {
		// The filter string starts with " and " and quotes both ids with quote before they are
		// placed in it.
		List result = TableUtils.getUtils("CustomTableStyle").doSelect(
				" and MODULE_ID = '" + quote(getContext().getParam("moduleId")) + "' AND FUNC_ID = '"
						+ quote(getContext().getParam("funcId")) + "'");
		getContext().dataResult.setResult(result);
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String quote(Object value) {
		return value == null ? null : value.toString().replace("'", "''");
	}
}
