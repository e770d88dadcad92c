/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had): no layout and no
 * rendering; it only computes a report's data sets. */
package com.runqian.report4.usermodel;

import com.runqian.report4.dataset.ViewDataSetFactory;
import com.runqian.report4.model.ReportDefine;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes the data sets of a report definition in a context: each data set's SQL runs on a connection
 * of the context's default connection factory, with "${macro}" replaced by the macro's value and each "?"
 * bound to its parameter expression: a quoted literal ('x') or the name of a context parameter.
 */
public class Engine {

	private final ReportDefine rd;

	private final Context ctx;

	public Engine(ReportDefine rd, Context ctx) {
		this.rd = rd;
		this.ctx = ctx;
	}

	/**
	 * @return data set name to its rows (column label to value), in the order of the definition
	 */
	public Map calc() throws Exception {
		IConnectionFactory factory = ctx.getConnectionFactory(ctx.getDefDataSourceName());
		Connection conn = factory == null ? null : factory.getConnection();
		if (conn == null)
			throw new IllegalStateException("no connection for data source " + ctx.getDefDataSourceName());
		Map result = new LinkedHashMap();
		try {
			DataSetMetaData dsmd = rd.getDataSetMetaData();
			for (int i = 0; i < dsmd.getDataSetConfigCount(); i++) {
				DataSetConfig dsc = dsmd.getDataSetConfig(i);
				SQLDataSetConfig sdc = dsc instanceof ViewDataSetConfig ? new ViewDataSetFactory().transToSQLDataSet(ctx, dsc, true)
						: (SQLDataSetConfig) dsc;
				result.put(dsc.getName(), rows(conn, sdc));
			}
		} finally {
			conn.close();
		}
		return result;
	}

	private List rows(Connection conn, SQLDataSetConfig sdc) throws Exception {
		PreparedStatement st = conn.prepareStatement(macros(sdc.getSQL()));
		try {
			for (int i = 0; i < sdc.params.size(); i++) {
				String expression = (String) sdc.params.get(i);
				boolean literal = expression.length() > 1 && expression.startsWith("'") && expression.endsWith("'");
				st.setObject(i + 1, literal ? expression.substring(1, expression.length() - 1) : ctx.getParamValue(expression));
			}
			ResultSet rs = st.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			List rows = new ArrayList();
			while (rs.next()) {
				Map row = new LinkedHashMap();
				for (int c = 1; c <= md.getColumnCount(); c++)
					row.put(md.getColumnLabel(c), rs.getObject(c));
				rows.add(row);
			}
			return rows;
		} finally {
			st.close();
		}
	}

	private String macros(String sql) {
		MacroMetaData mmd = rd.getMacroMetaData();
		for (int m = 0; mmd != null && m < mmd.getMacroCount(); m++) {
			Macro macro = mmd.getMacro(m);
			String value = macro.getMacroValue();
			sql = sql.replace("${" + macro.getMacroName() + "}", value == null ? "" : value);
		}
		return sql;
	}
}
