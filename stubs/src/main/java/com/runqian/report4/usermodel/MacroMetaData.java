/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had): a plain
 * model with only the members this project calls. */
package com.runqian.report4.usermodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The Macros of a report definition, by index.
 */
public class MacroMetaData {

	private final List items = new ArrayList();

	public void addMacro(Macro item) {
		items.add(item);
	}

	public int getMacroCount() {
		return items.size();
	}

	public Macro getMacro(int i) {
		return (Macro) items.get(i);
	}

	public void setMacro(int i, Macro item) {
		items.set(i, item);
	}
}
