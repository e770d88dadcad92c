/*
 * Produces a list through getList from inputs given earlier via setParams.
 */
package com.altedex.core2.authentic;

import java.util.List;
import java.util.Map;

public interface IDataList {
	public List getList();
	public void setParams(Map params);
}
