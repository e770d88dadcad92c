/*
 * Handles queries and writes on the DynamicMenu table through TableUtils, leaving the list or
 * outcome message in the shared dataResult. Insert and update first select menus with the same
 * menutype in the current locale or with no locale, and throw errorMessage1 with that menutype if
 * any exist; update ignores its own id. Logic delete sets operant to 2 before executing.
 */
package com.altedex.widgets.sys.dynamicMenu;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;
import java.util.Map;

public class DynamicMenuOperate extends AbstractService {

	public void processor() throws ToftException {
		List list = TableUtils.getUtils("DynamicMenu").doSelect();
		this.getContext().dataResult.setResult(list);
	}

	public void doLogicDelete() throws ToftException {
		Map params = this.getContext().getAllParams();
		params.put("operant", "2");
		
		String message = TableUtils.getUtils("DynamicMenu").execute();
		this.getContext().dataResult.setMessage(message);
	}
	
	public void doInsert() throws ToftException {
		TableUtils utils = TableUtils.getUtils("DynamicMenu");
		String menuType = (String) this.getContext().getParam("menutype");
		String locale = this.getContext().getLocal();
		// For menutype top and locale en this adds: and d.menutype='top' and (LOCALE='en' OR
		// LOCALE is null).
		String countSql = " and d.menutype='" + escape(menuType)+ "' and (LOCALE='" + escape(locale) + "' OR LOCALE is null)";
		List list = utils.doSelect(countSql);
		// A null list counts as no match, so the insert goes ahead.
		if (list != null && list.size() > 0)
			throw ToftException.ThrowToftException(getText("errorMessage1",
					new Object[] { menuType }));
		
		String message = utils.execute();
		// Insert messages are prefixed with 1|, unlike update's.
		this.getContext().dataResult.setMessage("1|"+message);
	}

	public void doUpdate() throws ToftException {
		TableUtils utils = TableUtils.getUtils("DynamicMenu");
		String id = (String) this.getContext().getParam("id");
		String locale = this.getContext().getLocal();
		String menuType = (String) this.getContext().getParam("menutype");

		String countSql = " and d.menutype='" + escape(menuType) + "' and d.id<>'"
				+ escape(id) + "' and (LOCALE='" + escape(locale) + "' OR LOCALE is null)";
		List list = utils.doSelect(countSql);
		if (list != null && list.size() > 0)
			throw ToftException.ThrowToftException(getText("errorMessage1",
					new Object[] { menuType }));
		
		String message = utils.execute();
		this.getContext().dataResult.setMessage(message);
	}

	public void doDelete() throws ToftException {
		String message = TableUtils.getUtils("DynamicMenu").execute();
		this.getContext().dataResult.setMessage(message);
	}

	/** Doubles single quotes so the value is safe inside a SQL string literal. */
	private static String escape(String value) {
		// Null passes through and is concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}

}
