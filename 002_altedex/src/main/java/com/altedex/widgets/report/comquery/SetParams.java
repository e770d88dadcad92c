/*
 * Prepares a report definition before it runs. It fills the definition's type-0 parameters and all
 * its macros, taking values either straight from an HTTP request or from a table held in
 * ParamsPool under a cache key. addWheres can also append a WHERE clause to the first eligible
 * dataset. getWenHaoWhere replaces the clause's quoted literals with ? placeholders, and
 * getWhereParams extracts the same literals in the same order so they can be bound as dataset
 * parameters. The quote character for both depends on the default data source's database type.
 */
package com.altedex.widgets.report.comquery;

import com.runqian.base4.util.SQLParser;
import com.runqian.report4.dataset.ViewDataSetFactory;
import com.runqian.report4.model.ReportDefine;
import com.runqian.report4.usermodel.Context;
import com.runqian.report4.usermodel.DataSetConfig;
import com.runqian.report4.usermodel.DataSetMetaData;
import com.runqian.report4.usermodel.DataSourceConfig;
import com.runqian.report4.usermodel.Macro;
import com.runqian.report4.usermodel.MacroMetaData;
import com.runqian.report4.usermodel.Param;
import com.runqian.report4.usermodel.ParamMetaData;
import com.runqian.report4.usermodel.SQLDataSetConfig;
import com.runqian.report4.usermodel.ViewDataSetConfig;
import com.runqian.report4.view.ParamsPool;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 
 * <p>
 * 设置对象参数
 * </p>
 *
 */
public class SetParams {

	public SetParams() {
	}

	/**
	 * 设置查询参数Params
	 * 
	 * @param rd
	 *            报表定义
	 * @param request
	 * @param ctx
	 * @return
	 */
	public ReportDefine setParams(ReportDefine rd, javax.servlet.http.HttpServletRequest request, Context ctx) {

		ParamMetaData pmd = rd.getParamMetaData();
		if (pmd != null) {
			// 设置参数值
			for (int i = 0; i < pmd.getParamCount(); i++) {
				Param p = pmd.getParam(i);
				// Only parameters of type 0 are filled. A name absent from the request yields
				// null, which is stored both in the parameter and in the context.
				if (p.getParamType() == 0) {
					String key = p.getParamName();
					String value = request.getParameter(key);
					p.setValue(value);
					pmd.setParam(i, p);
					
					// 设置全局变量
					ctx.setParamValue(key, value);
				}
			}


			rd.setParamMetaData(pmd);
		}

		// 动态宏替换
		String pkInstanceName = "";
		String pkDeviceName = "";
		MacroMetaData mmd = rd.getMacroMetaData();
		if (mmd != null) {
			for (int m = 0; m < mmd.getMacroCount(); m++) {
				Macro macro = mmd.getMacro(m);
				// Every macro is set, with no type filter, from the request parameter of the same
				// name, or null when that is absent.
				macro.setMacroValue(request.getParameter(macro.getMacroName()));
				mmd.setMacro(m, macro);
			}

			rd.setMacroMetaData(mmd);
		}

		return rd;
	}

	/**
	 * 设置查询参数Params
	 * 
	 * @param rd
	 *            报表定义
	 * @param cacheKey
	 * @param ctx
	 * @return
	 */
	public ReportDefine setParams(ReportDefine rd, String cacheKey, Context ctx, javax.servlet.http.HttpSession session) {
		String pkInstanceName = "";
		String pkDeviceName = "";
		// 从ParamsPool中取出参数值
		Hashtable params = ParamsPool.get(cacheKey);

		ParamMetaData pmd = rd.getParamMetaData();
		if (pmd != null) {
			// 设置参数值
			for (int i = 0; i < pmd.getParamCount(); i++) {
				Param p = pmd.getParam(i);
				if (p.getParamType() == 0) {
					String key = p.getParamName();
					String value = (String) params.get(key); // 在params中取参数值
					p.setValue(value);
					pmd.setParam(i, p);
					
					// 设置全局变量
					ctx.setParamValue(key, value);
				}
			}

			rd.setParamMetaData(pmd);
		}

		// 动态宏替换
		String powerCode = "";
		String gradeState = "";
		MacroMetaData mmd = rd.getMacroMetaData();
		if (mmd != null) {
			for (int m = 0; m < mmd.getMacroCount(); m++) {
				String paramValue = (String) params.get(mmd.getMacro(m).getMacroName());
				mmd.getMacro(m).setMacroValue(paramValue);
			}

			rd.setMacroMetaData(mmd);
		}

		return rd;
	}

	/**
	 * 增加where条件
	 * 
	 * @param rd
	 * @param ctx
	 * @param where
	 * @return
	 */
	public ReportDefine addWheres(ReportDefine rd, Context ctx, String where) {
		DataSetMetaData dsmd = rd.getDataSetMetaData();
		DataSourceConfig dsc = ctx.getDataSourceConfig(ctx.getDefDataSourceName());
		// Datasets are scanned in order. Only the first one that is SQL- or view-based and whose
		// SQL parses as type 101 is rewritten; the break below ends the scan.
		for (int i = 0; i < dsmd.getDataSetConfigCount(); i++) {
			DataSetConfig dsc0 = dsmd.getDataSetConfig(i);
			if ((dsc0 instanceof SQLDataSetConfig || dsc0 instanceof ViewDataSetConfig)) { // 增加动态报表条件
				SQLDataSetConfig sdc = null;
				if (dsc0 instanceof ViewDataSetConfig) {
					ViewDataSetFactory df = new ViewDataSetFactory();
					// A view dataset is converted to a SQL dataset and stored back in its slot
					// before the type test, so it stays converted even if its SQL is then left
					// unwrapped.
					sdc = df.transToSQLDataSet(ctx, dsc0, true);
					dsmd.setDataSetConfig(i, sdc);
				} else {
					sdc = (SQLDataSetConfig) dsc0;
				}

				String sql = sdc.getSQL();
				StringBuffer buffer = new StringBuffer();
				SQLParser p = new SQLParser(sql);
				if (p.parseSQLType() == 101) {
					// Example with the single quote: SQL "select a,b from t" and where "b = 'x'"
					// become "select * from (select a,b from t) where b = ?", and one parameter
					// 'x' is added below.
					buffer.append("select * from (").append(sql);
					buffer.append(") where ").append(getWenHaoWhere(where, dsc.getDBType()));
					sdc.setSQL(buffer.toString());
					ArrayList params = getWhereParams(where, dsc.getDBType());
					for (int p0 = 0; p0 < params.size(); p0++) {
						// Each literal is re-wrapped in single quotes and added with type 11 in
						// the order of the ? marks, so placeholders and parameters stay paired one
						// to one.
						sdc.addParam("'" + params.get(p0) + "'", (byte) 11);
					}

					break;
				}
			}
		}

		rd.setDataSetMetaData(dsmd);

		return rd;
	}
	
	/**
     * 替换单引号或双引号String将引号中的内容输出问号
    * @param whereStr 所要替换的字符串
    * @return 最终替换的字符串带问号
    */
	public static String getWenHaoWhere(String whereStr, int dbType) {
		if (whereStr == null) {
			whereStr = "";
		}

		String quote = "'";
		if (dbType == 5 || dbType == 6 || dbType == 7 || dbType == 8) {
			quote = "\"";
		}

		// After splitting on the quote, the odd-indexed pieces are the quoted contents; even
		// pieces are kept and odd ones become ?. For "a='x' and b='y'" the pieces are "a=", "x", "
		// and b=", "y", which gives "a=? and b=?". Database types 5 to 8 use the double quote
		// instead.
		String[] pieces = whereStr.split(quote);
		String buf = "";
		for (int i = 0; i < pieces.length; i++) {
			if (i % 2 == 0) {
				buf += pieces[i];
			} else {
				buf += "?";
			}
		}

		return buf;
	}
	
	/**
     * 取得选项的值
    * @param whereStr 所要替换的字符串
    * @return 引号中的内容列表
    */
    public static java.util.ArrayList getWhereParams(String whereStr, int dbType) {
        if (whereStr == null) whereStr = "";
        String quote = "'";
        if (dbType == 5 || dbType == 6 || 
        	dbType == 7 || dbType == 8)
          quote = "\"";
        String[] pieces = whereStr.split(quote);

        java.util.ArrayList para = new java.util.ArrayList();
        for (int i = 0; i < pieces.length; i++) {
          // Collects exactly the pieces that getWenHaoWhere turns into ?, so "a='x' and b='y'"
          // gives x, y. Null or empty input gives an empty list.
          if (i % 2 == 1) para.add(pieces[i]);
        }
        return para;
    }
}
