/*
 * Handles the Excel side of the I/O module: template download, data export, data import, and
 * turning an uploaded sheet into a row list. Each entry loads a Sys_io_table through
 * IOTableUtil.fillIOTable, using the table code and a column_purpose filter. It then either
 * streams an HSSFWorkbook as an .xls attachment or parses a multipart upload into one. processor
 * hands a URL-encoded extSQL filter to the page, and exportData decodes it and appends it to the
 * table's where clause. Export and import write straight to the response, while excelToJson leaves
 * its rows in dataResult for the calling action.
 */
package com.altedex.widgets.sys.io;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftException;
import com.altedex.core2.service.AbstractService;
import com.altedex.widgets.sys.io.bean.Sys_io_table;
import com.altedex.widgets.sys.io.check.CurrencyNaturalCheck;
import com.altedex.widgets.sys.io.check.InvalidColumnValueExpection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class IOOperate  extends AbstractService{
	/**
	 * Default entry. It looks the table up by "code" and publishes its code, name and encoded
	 * extSQL as request attributes, so the page can send the filter back to exportData.
	 */
	@Override
	public void processor() throws ToftException {
		Map map = this.getContext().getAllParams();
		String code = (String) map.get("code");
		String extSQL = (map.get("extSQL")==null ? "" :(String) map.get("extSQL"));
		try
		{
			extSQL.getBytes("UTF-8") ;
			// URLEncoder turns spaces into '+' and escapes quotes and '='. The URLDecoder call in
			// exportData reverses this, so "and a = 1" survives a round trip through the page.
			extSQL = URLEncoder.encode(extSQL, "UTF-8");
		}
		catch (UnsupportedEncodingException uee)
		{
			uee.printStackTrace();
		}
		Sys_io_table table = new Sys_io_table();
		table.fillBean("code", code, this.getContext().getConn());
		this.getContext().getRequest().setAttribute("code",table.code);
		this.getContext().getRequest().setAttribute("name",table.name);
		this.getContext().getRequest().setAttribute("extSQL",extSQL);
	}
	//导入excel
	public void importData() throws IOException {
		// Parses the multipart upload, builds the workbook from the file part, and imports its
		// rows. The outcome is reported to the browser as an HTML alert script rather than a view.
		Map map = this.getContext().getAllParams();
		String code = (String) map.get("code");
		HSSFWorkbook workbook = null;
		Sys_io_table table = null;
		// tag stays true only if no exception is caught, and then selects the success message at
		// the end.
		boolean tag = true;
		// The flag is static, so it is reset here before every import and is shared by all
		// concurrent requests.
		CurrencyNaturalCheck.flag = true;
		String msg = "";
		HttpServletResponse response = this.getContext().getResponse();;
		OutputStream writer = null;
		try{
			HttpServletRequest request = this.getContext().getRequest();
			String tabCode = request.getParameter("code");

			DiskFileItemFactory factory = new DiskFileItemFactory();
			factory.setSizeThreshold(0);//立即写到磁盘
			ServletFileUpload upload = new ServletFileUpload(factory);

			// The limit counts bytes of the whole request: 100,000,000 bytes is about 95.4 MiB. A
			// larger request makes parseRequest throw, which the Throwable branch reports.
			upload.setSizeMax( 100000000 );//最大100M


			List items = upload.parseRequest(request);
			Iterator iter = items.iterator();
			
			// If several file parts arrive, the last one becomes the workbook. A "code" form field
			// overrides the query parameter read above, because multipart fields are not visible
			// through getParameter.
			while (iter.hasNext()) {
				FileItem item = (FileItem) iter.next();
				if (!item.isFormField()) {//是文件
					InputStream is = item.getInputStream();
					POIFSFileSystem fs = new POIFSFileSystem(is);
					workbook = new HSSFWorkbook(fs);
				}else{
					String fieldN = item.getFieldName();
					if("code".equals(fieldN)){
						tabCode = item.getString();
					}
					
				}
			}
			
			Connection conn = this.getContext().getConn();
			System.out.println("开始导入");
			// This uses the same column filter as exportModel, so the template columns line up
			// with the columns read here.
			table = IOTableUtil.fillIOTable(tabCode, "(column_purpose = '1' or column_purpose = '2')", conn);//初始化表数据
			int c = IOTableUtil.importData(table, workbook, conn);
			
			System.out.println("成功导入["+c+"]行");
		}catch (InvalidColumnValueExpection e) {
			tag = false;
			String errorMsg = "导入失败:文件格式不正确,请先导出模板";
			e.printStackTrace();
			//将工作簿作为附件返回
			
			
			response.setContentType("application/vnd.ms-excel;charset=GBK");
			try {
				response.setHeader("Pragma","public");
				response.setHeader("Content-Disposition","attachment; filename="+java.net.URLEncoder.encode(table.name+".xls", "UTF-8"));

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			try{
				OutputStream os = response.getOutputStream();
				workbook.write(os);
				os.flush();
			}catch (IOException e1) {
                e1.printStackTrace();
            }
		}catch (IOException e) {
			tag = false;
			//其它异常导入失败，文件格式不正确
			msg = "导入失败:文件格式不正确, 请用正确的模板导入！";
			e.printStackTrace();
		}catch (Throwable e) {
			tag = false;
			//文件格式不正确
			msg = "导入失败，模板格式不正确！";
			e.printStackTrace();
		}
		
		if(tag){
			msg = "导入成功！";
		}
		
		// msg is empty only after the invalid-column branch. In every other case, success or
		// failure, the text is written as a UTF-8 script alert.
		if(msg.length() > 0 ){
			try {
				    //输出提示信息，处理编码问题
					response.setCharacterEncoding("UTF-8");
					response.setContentType("text/html;charset=utf-8");//提示框,比如导入成功信息
					writer =  response.getOutputStream();
					writer.write(("<script>alert('"+msg+"');</script>").getBytes("utf-8"));
					writer.flush();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	//导出excel
	public void exportData() throws DBException {
		// Exports rows of the configured table as an .xls attachment. The filter uses the decoded
		// extSQL from processor, joined onto the table's own where clause.
		Map map = this.getContext().getAllParams();
		String code = (String) map.get("code");
		String extSQL = (map.get("extSQL")==null ? "" :(String) map.get("extSQL"));
		try
		{
			extSQL = URLDecoder.decode(extSQL, "UTF-8");
		}catch (UnsupportedEncodingException uee){
			uee.printStackTrace();
		}
		
			try {
				Connection conn = this.getContext().getConn();
				Sys_io_table table = IOTableUtil.fillIOTable(code, "(column_purpose = '1' or column_purpose = '3')", conn);
				// Example: sql_where "status=1" and extSQL "and dept='A'" give "status=1 and
				// dept='A'". If sql_where is empty, " 1=1 " is inserted so the leading "and" has a
				// left operand. An extSQL without a leading and, such as "dept='A'", is joined
				// with " and ".
				if(extSQL != null && extSQL.trim().length() != 0 ){
					// This matches when extSQL begins, after optional whitespace, with "and" or
					// "AND" followed by at least one character.
					if(extSQL.matches("\\s*(and|AND).+")){
						if(table.sql_where != null && table.sql_where.trim().length()!= 0){
							table.sql_where += " " + extSQL;
						}else{
							table.sql_where += " 1=1 " + extSQL;
						}
					}else{
						if(table.sql_where == null || table.sql_where.trim().length() == 0){
							table.sql_where += " "+extSQL;
						}else{
							table.sql_where += " and " + extSQL;
						}
					}
				}
				
				
				HSSFWorkbook wb = IOTableUtil.exportData(table, conn);
				HttpServletResponse response = this.getContext().getResponse();
				response.setContentType("application/vnd.ms-excel;charset=GBK");
				response.setHeader("Pragma","public");
				response.setHeader("Content-Disposition","attachment; filename="+java.net.URLEncoder.encode(table.name+".xls", "UTF-8"));
				OutputStream os = response.getOutputStream();
				wb.write(os);
				os.flush();
			} catch (Exception e) {
				e.printStackTrace();
				throw ToftException.ThrowDBException(e.getMessage(), e);
			} 
			
	}
	//导出excel模板
	public void exportModel() throws DBException {
		// Builds an empty template from the import columns (purpose 1 or 2) and streams it as
		// "<table name>.xls".
		Map map = this.getContext().getAllParams();
		String code = (String) map.get("code");
		try {
			Sys_io_table table = IOTableUtil.fillIOTable(code, "(column_purpose = '1' or column_purpose = '2')", this.getContext().getConn());
			HSSFWorkbook wb = IOTableUtil.createModel(table);
			HttpServletResponse response = this.getContext().getResponse();
			response.setContentType("application/vnd.ms-excel;charset=GBK");
			response.setHeader("Pragma","public");
			response.setHeader("Content-Disposition","attachment; filename="+java.net.URLEncoder.encode(table.name+".xls", "UTF-8"));
			OutputStream os = response.getOutputStream();
			wb.write(os);
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw ToftException.ThrowDBException(e.getMessage(), e);
		} 
	}
	public void excelToJson(){
		// Parses the upload the same way importData does, but converts the sheet to a list of maps
		// instead of writing to the database. On error it only prints the stack trace, so
		// dataResult keeps no result.
		Map map = this.getContext().getAllParams();
		String code = (String) map.get("code");
		HSSFWorkbook workbook = null;
		Sys_io_table table = null;
		try{
			HttpServletRequest request = this.getContext().getRequest();
			String tabCode = request.getParameter("code");

			DiskFileItemFactory factory = new DiskFileItemFactory();
			factory.setSizeThreshold(0);//立即写到磁盘
			ServletFileUpload upload = new ServletFileUpload(factory);

			upload.setSizeMax( 100000000 );//最大100M


			List items = upload.parseRequest(request);
			Iterator iter = items.iterator();
			
			while (iter.hasNext()) {
				FileItem item = (FileItem) iter.next();
				if (!item.isFormField()) {//是文件
					InputStream is = item.getInputStream();
					POIFSFileSystem fs = new POIFSFileSystem(is);
					workbook = new HSSFWorkbook(fs);
				}else{
					String fieldN = item.getFieldName();
					if("code".equals(fieldN)){
						tabCode = item.getString();
					}
					
				}
			}
			
			Connection conn = this.getContext().getConn();
			System.out.println("开始导入");
			table = IOTableUtil.fillIOTable(tabCode, "(column_purpose = '1' or column_purpose = '2')", conn);//初始化表数据
			List dataList = table.convertToListWithMap(workbook);
			this.getContext().dataResult.setResult(dataList);

		}catch (IOException e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
