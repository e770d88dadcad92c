/*
 * Base class for the table-column tags. Subclasses call getColumnsDefine to load the
 * CustomTableStyle dictionary records for the request's account type, filtered by the moduleId and
 * funcId tag attributes. Each record is then read as a Map of column properties. convertOptions
 * turns a column's optionType string into HTML option elements for select editing.
 */
package com.altedex.ui.tags.pagecolumns;

import com.altedex.core2.ToftException;
import com.altedex.ext2.dictionary.DictionaryManager;
import com.altedex.ui.tags.BaseTagUtils;
import com.altedex.ui.tags.CodeConvertManager;
import com.altedex.ui.tags.CoreTagStartSupport;

import java.util.ArrayList;

/**
 * 相关表格列定义的基础类，主要用来从字典中读取表格列的相关定义
 */
public abstract class PageBaseTag extends CoreTagStartSupport {

	String moduleId = null;

	String funcId = null;

	// 从字典中获取表格定义数据
	ArrayList getColumnsDefine() throws ToftException {
		// The two arrays pair up by position, so records are filtered on moduleId and funcId
		// together. Callers iterate the result in its returned order, and that order becomes the
		// column order on the page.
		ArrayList all = (ArrayList) DictionaryManager.getDic(
				BaseTagUtils.getAccountType(pageContext),
				"CustomTableStyle").getAllRecord(new String[]{"moduleId", "funcId"},
				new String[]{moduleId, funcId});

		return all;
	}

	/**
	 * 根据列定义字符串，转换出一个CODE的取值列表
	 * 
	 * @param columnName
	 *            列名
	 * @param optionType
	 *            预定义的字符串
	 * @return String
	 */
	String convertOptions(String columnName, String optionType)
			throws ToftException {

		// A null or blank definition produces a single placeholder option rather than an
		// exception.
		if (optionType == null || optionType.trim().length() == 0)
			return "<option value=''>格式没定义</option>";

		// 格式为下面的几种

		// CODE:bankType:blank
		// DIC:in:TT:employeeId:blank
		// 其他情况为 值,显示名:值,显示名

		String res = null;
		// Splitting on ':' turns DIC:in:TT:employeeId:blank into five parts; the second to fourth
		// parts are passed to DictionaryManager.getOptions. CODE:bankType:blank gives three parts,
		// and bankType is the code type passed to CodeConvertManager.
		String[] options = optionType.split(":");
		String accountType = BaseTagUtils.getAccountType(pageContext);
		if ("DIC".equalsIgnoreCase(options[0])) {
			// A DIC definition needs at least four parts. A shorter one throws a ToftException
			// naming the column and the definition.
			if (options.length < 4)
				throw ToftException.ThrowToftException("从字典类中获取表格定义数据时出错:"
						+ "列[" + columnName + "]的编辑类型是select，但options定义不完整["
						+ optionType + "]");

			res = DictionaryManager.getOptions(accountType, options[1],
					options[2], options[3], null);
			// An optional trailing blank, matched case-insensitively, prepends an empty option so
			// the select can start with no value.
			if (options.length > 4 && "blank".equalsIgnoreCase(options[4])) {
				res = "<option value=''></option>" + res;
			}
		} else if ("CODE".equalsIgnoreCase(options[0])) {
			// CODE needs at least the code type after the prefix.
			if (options.length < 2)
				throw ToftException.ThrowToftException("从字典类中获取表格定义数据时出错:"
						+ "列[" + columnName + "]的编辑类型是select，但options定义不完整["
						+ optionType + "]");

			res = CodeConvertManager.getOptions(accountType, options[1], null);
			if (options.length > 2 && "blank".equalsIgnoreCase(options[2])) {
				res = "<option value=''></option>" + res;
			}
		} else { // 直接转换
			// Any other prefix is read as literal value,label pairs separated by ':'. For example,
			// 1,Yes:0,No yields <option value='1'>Yes</option><option value='0'>No</option>. A
			// part without exactly one comma adds a placeholder option instead of failing.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < options.length; i++) {
				String[] tt = options[i].split(",");
				if (tt.length != 2) {
					sb.append("<option value=''>格式不正确</option>");
				} else {
					sb.append("<option value='" + tt[0] + "'>" + tt[1]
							+ "</option>");
				}
			}

			res = sb.toString();
		}

		return res;
	}

	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
}
