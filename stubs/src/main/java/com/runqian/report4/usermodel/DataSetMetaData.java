/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had): a plain
 * model with only the members this project calls. */
package com.runqian.report4.usermodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets of a report definition, by index.
 */
public class DataSetMetaData {

	private final List items = new ArrayList();

	public void addDataSetConfig(DataSetConfig item) {
		items.add(item);
	}

	public int getDataSetConfigCount() {
		return items.size();
	}

	public DataSetConfig getDataSetConfig(int i) {
		return (DataSetConfig) items.get(i);
	}

	public void setDataSetConfig(int i, DataSetConfig item) {
		items.set(i, item);
	}
}
