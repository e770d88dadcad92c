/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had): a plain
 * model with only the members this project calls. */
package com.runqian.report4.model;

import com.runqian.report4.usermodel.DataSetMetaData;
import com.runqian.report4.usermodel.MacroMetaData;
import com.runqian.report4.usermodel.ParamMetaData;

/**
 * A report definition: its parameters, macros and data sets.
 */
public class ReportDefine {

	private ParamMetaData paramMetaData;

	private MacroMetaData macroMetaData;

	private DataSetMetaData dataSetMetaData = new DataSetMetaData();

	public ParamMetaData getParamMetaData() {
		return paramMetaData;
	}

	public void setParamMetaData(ParamMetaData paramMetaData) {
		this.paramMetaData = paramMetaData;
	}

	public MacroMetaData getMacroMetaData() {
		return macroMetaData;
	}

	public void setMacroMetaData(MacroMetaData macroMetaData) {
		this.macroMetaData = macroMetaData;
	}

	public DataSetMetaData getDataSetMetaData() {
		return dataSetMetaData;
	}

	public void setDataSetMetaData(DataSetMetaData dataSetMetaData) {
		this.dataSetMetaData = dataSetMetaData;
	}
}
