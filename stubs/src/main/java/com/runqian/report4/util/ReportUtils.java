/* Stand-in for Runqian Report 4 (com.runqian.*, a report renderer that cannot be had). Its templates
 * (.raq) are read here from a plain XML form of this stand-in, not from the renderer's own format:
 *   <report>
 *     <param name="usercode"/>                           report parameter (type 0 unless given)
 *     <macro name="order"/>                              "${order}" in a data set's SQL
 *     <dataSet name="users" sql="select CODE, NAME from SYS_USER where CODE=?">
 *       <sqlParam expression="usercode"/>                "?" in order: a parameter name or 'literal'
 *     </dataSet>
 *     <dataSet name="agencies" view="SYS_AGENCY"/>       a data set read from a view or table
 *   </report>
 */
package com.runqian.report4.util;

import com.runqian.report4.model.ReportDefine;
import com.runqian.report4.usermodel.DataSetConfig;
import com.runqian.report4.usermodel.Macro;
import com.runqian.report4.usermodel.MacroMetaData;
import com.runqian.report4.usermodel.Param;
import com.runqian.report4.usermodel.ParamMetaData;
import com.runqian.report4.usermodel.SQLDataSetConfig;
import com.runqian.report4.usermodel.ViewDataSetConfig;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads report definitions.
 */
public class ReportUtils {

	public static ReportDefine read(String fileName) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder().parse(new File(fileName)).getDocumentElement();
		ReportDefine rd = new ReportDefine();
		NodeList list = root.getElementsByTagName("param");
		if (list.getLength() > 0) {
			ParamMetaData pmd = new ParamMetaData();
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				String type = e.getAttribute("type");
				pmd.addParam(new Param(e.getAttribute("name"), type.length() == 0 ? 0 : Integer.parseInt(type)));
			}
			rd.setParamMetaData(pmd);
		}
		list = root.getElementsByTagName("macro");
		if (list.getLength() > 0) {
			MacroMetaData mmd = new MacroMetaData();
			for (int i = 0; i < list.getLength(); i++)
				mmd.addMacro(new Macro(((Element) list.item(i)).getAttribute("name")));
			rd.setMacroMetaData(mmd);
		}
		list = root.getElementsByTagName("dataSet");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			DataSetConfig dsc;
			if (e.hasAttribute("view")) {
				dsc = new ViewDataSetConfig(e.getAttribute("view"));
			} else {
				SQLDataSetConfig sdc = new SQLDataSetConfig();
				sdc.setSQL(e.getAttribute("sql"));
				NodeList params = e.getElementsByTagName("sqlParam");
				for (int p = 0; p < params.getLength(); p++)
					sdc.addParam(((Element) params.item(p)).getAttribute("expression"), (byte) 0);
				dsc = sdc;
			}
			dsc.setName(e.getAttribute("name"));
			rd.getDataSetMetaData().addDataSetConfig(dsc);
		}
		return rd;
	}
}
