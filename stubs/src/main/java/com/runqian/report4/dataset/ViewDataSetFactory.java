/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had): a plain
 * model with only the members this project calls. */
package com.runqian.report4.dataset;

import com.runqian.report4.usermodel.Context;
import com.runqian.report4.usermodel.DataSetConfig;
import com.runqian.report4.usermodel.SQLDataSetConfig;
import com.runqian.report4.usermodel.ViewDataSetConfig;

/**
 * Turns a view data set into an SQL data set.
 */
public class ViewDataSetFactory {

	/**
	 * @return an SQL data set "select * from &lt;view&gt;" for a view data set
	 * @throws IllegalArgumentException
	 *             for any other kind of data set
	 */
	public SQLDataSetConfig transToSQLDataSet(Context ctx, DataSetConfig dsc, boolean withParams) {
		if (!(dsc instanceof ViewDataSetConfig))
			throw new IllegalArgumentException("not a view data set: " + dsc);
		SQLDataSetConfig sdc = new SQLDataSetConfig();
		sdc.setName(dsc.getName());
		sdc.setSQL("select * from " + ((ViewDataSetConfig) dsc).getViewName());
		return sdc;
	}
}
