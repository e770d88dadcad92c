/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had): a plain
 * model with only the members this project calls. */
package com.runqian.report4.usermodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The Params of a report definition, by index.
 */
public class ParamMetaData {

	private final List items = new ArrayList();

	public void addParam(Param item) {
		items.add(item);
	}

	public int getParamCount() {
		return items.size();
	}

	public Param getParam(int i) {
		return (Param) items.get(i);
	}

	public void setParam(int i, Param item) {
		items.set(i, item);
	}
}
