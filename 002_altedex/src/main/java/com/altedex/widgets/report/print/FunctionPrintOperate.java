/*
 * Finds the print template for a function code and prepares it for printing. With command
 * "choose", the template URL comes straight from the reporturl parameter. Otherwise the active
 * configured templates for the function code are queried: none raises an error, one is printed
 * directly, and several are handed to the page for a choice. Printing a single template stores its
 * .raq path and all request parameters in the context and sets the message "success"; the choice
 * case sets "multi". FunctionPrintAction returns that message as its result.
 */
package com.altedex.widgets.report.print;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.service.AbstractService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: FunctionPrintOperate
 * @Package: com.altedex.widgets.report.print
 */
public class FunctionPrintOperate extends AbstractService {

	/* (non-Javadoc)
	 * @see com.altedex.core2.service.AbstractService#processor()
	 */
	public void processor() throws ToftException {
		String command = (String) this.getContext().getParam("command");
   	 	if(command != null && command.equals("choose")){//弹出显示打印报表
   	 		afterChoose();
   	 	}else{//点击树结点进行打印
   	 		String functionCode = (String) getContext().getParam( "functionCode" );
        	Connection conn = null;
        	try {
				String sql = "select t.code, t.name, t.url from sys_report_resource t" +
			       		" join sys_report_configure c on c.template_code=t.code " +
			       		" where c.function_code = '"+escapeSql(functionCode)+"' ";
				sql += "and c.status='1' and c.flag='1'";
			
				conn = DbUtils.getConnection(this.getContext().getAccountType());
				List list = SqlUtils.select(sql, conn);
						
				if(list.size() < 1){
		    	 	throw ToftException.ThrowToftException(
		    	 			this.getText("functioncode")
		    	 			+ functionCode + this.getText("nullname"));
		    	 }else if(list.size() == 1){  //只有一个打印模板
		    	 	Map value = (Map)list.get(0);
					// Rows from SqlUtils are read by their upper-case column key.
					singleReport((String)value.get("URL"));
		    	 }else{//有多个打印模板
		    		 multiReport(list, functionCode);
		    	 }
			}finally{
				// Runs on every path, including the no-template exception; conn is still null if
				// getConnection itself failed.
				DbUtils.freeConnection(conn);
			}
   	 	}
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote, so "O'Neil" becomes "O''Neil"; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 单个打印模板
	 */
	public void singleReport(String rpt) throws ToftException{
		// For "show.jsp?raq=print/order.raq&x=1" the match is "raq=print/order.raq", and skipping
		// the four characters of "raq=" gives "print/order.raq".
		Pattern  pattern = Pattern.compile("raq=[\\w/\\\\]+.raq");
		Matcher matcher = pattern.matcher(rpt);
        if(matcher.find()){
         	String reportName = rpt.substring(matcher.start()+4,matcher.end());//文件存放位置
         	try {
				//设置上下文参数
				this.getContext().addAttribute("printReport", reportName);
				this.getContext().addAttribute("printParams", this.getContext().getAllParams());
			} catch (Exception e) {
				throw ToftException.ThrowToftException( e.getMessage(),e);
			}
			getContext().dataResult.setMessage("success");
        }else{
        	throw ToftException.ThrowToftException(
        			this.getText("reportTemplate"));
        }
	}
	
	/**
	 * 选择后的报表打印
	 */
	public void afterChoose() throws ToftException{
		singleReport((String)getContext().getParam("reporturl"));
	}
	
	/**
	 * 多个打印报表时，弹出显示
	 * @param templates
	 * @param functionCode
	 */
	public void multiReport(List templates, String functionCode) throws ToftException{
		this.getContext().getRequest().setAttribute("configs", templates);
		Map params = this.getContext().getAllParams();
		List news = new ArrayList();
		Iterator it = params.keySet().iterator();
		while(it.hasNext()){
			Map map = new HashMap();
			String key = (String)it.next();
			map.put("name", key);
			// Flattens the parameter map into name/value entries for the chooser page; each value
			// is cast to String.
			map.put("value", (String)params.get(key));
			news.add(map);
		}
		this.getContext().getRequest().setAttribute("params", news);
		this.getContext().dataResult.setMessage("multi");
	}
}
