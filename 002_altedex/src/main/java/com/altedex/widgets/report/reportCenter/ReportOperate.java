/*
 * Saves, deletes and loads report template entries together with their .raq files in the
 * toft/widgets/report/raqResource web folder. processor reads a multipart form, writes uploaded
 * templates into that folder and rejects a code already used by another entry. It then hands the
 * form fields to the context as parameters and lets the ReportResource table utility run in tree
 * mode. doDelete removes the row and then the files named in the entry URL, and openReportDetail
 * fills request attributes for the edit form. Each file write and delete first checks with
 * isWithin that the file lies under the resource folder.
 */
package com.altedex.widgets.report.reportCenter;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.ParamPart;
import com.oreilly.servlet.multipart.Part;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.utils.web.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>Title: ReportOperate</p>
 *
 */
public class ReportOperate extends AbstractService{

	public void processor() throws ToftException {
		// Defaults used when a field is absent from the form: level starts at "0" and every other
		// field is empty.
		String operant = "";
    	String name = "";
    	String orderNo= "";
    	String desc= "";
    	String type= "";
    	String url= "";
    	String parent= "";
    	String level= "0";
    	String id = "";
    	String menuType = "";
    	String menu = "";
    	String code = "";
	    	
        String packPath = "toft/widgets/report/raqResource";
        String pathName = PathUtils.getRealPathBaseWebRoot(packPath);
    	
    	try {
			// Uploads over 10 MB fail with an IOException, which stops processing with an error.
			MultipartParser mp = new MultipartParser(this.getContext().getRequest(),10*1024*1024);//上传文件大小设置为10M
			mp.setEncoding("UTF-8");//文件名中有中文能够上传
	    	Part part;
			// With a multipart body, the form fields are read from the parts rather than from
			// ordinary request parameters; they are gathered into the map built further down.
			while((part = mp.readNextPart()) != null) {
				  String paramName = part.getName();
		        if(part.isParam()) {
		          // it's a parameter part
		          ParamPart paramPart  = (ParamPart) part;
		          if("operant".equals(paramName)){
		        	  operant = paramPart.getStringValue();
		          }else if("name".equals(paramName)){
	        		  name =paramPart.getStringValue();
	        	  }else if("orderNo".equals(paramName)){
	        		  orderNo =paramPart.getStringValue();
	        	  }else if("desc".equals(paramName)){
	        		  desc =paramPart.getStringValue();
	        	  }else if("type".equals(paramName)){
	        		  type =paramPart.getStringValue();
	        	  }else if("url".equals(paramName)){
	        		  url =paramPart.getStringValue();
	        	  }else if("parent".equals(paramName)){
	        		  parent =paramPart.getStringValue();
	        	  }else if("level".equals(paramName)){
	        		  level =paramPart.getStringValue();
	        	  }else if("id".equals(paramName)){
	        		  id =paramPart.getStringValue();
	        	  }else if("menutype".equals(paramName)){
	        		  // The menu type arrives as its localized label. It is stored as "1" for the
	        		  // report-template text and "2" for the print-template text, and left empty
	        		  // for anything else.
	        		  menu =paramPart.getStringValue();
	        		  String bb=this.getText("reportTemplate");
	        		  String ss =this.getText("printTemplate");
	        		  if(menu.equals(bb)){
	        			  menuType="1";
	        		  }else if(menu.equals(ss)){
	        			  menuType="2";
	        		  }
	        	  }else if("code".equals(paramName)){
	        		  code =paramPart.getStringValue();
	        	  }
		        }
		        if (part.isFile()) {
		          // it's a file part
		          FilePart filePart = (FilePart) part;
		          String fileName = filePart.getFileName();
		        //上传到哪里
		          String path =pathName;
		          // A file part with a null or empty file name writes nothing.
		          if (fileName != null && !"".equals(fileName)) {
		            // the part actually contained a file
		            // now copy it to our directory
		        	File destinationDirectory = new File(pathName);
				    if (!destinationDirectory.exists()) {
				    	destinationDirectory.mkdirs();
				    }
				    File f = new File(path,fileName);
				    // Only templates (.raq) are written; other files and names resolving outside the
				    // resource directory are silently skipped. An existing file of the same name is replaced.
				    if (isWithin(destinationDirectory, f) && fileName.toLowerCase().endsWith(".raq")) {
				    	if(f.exists()){
				    		f.delete();
				    	}
		        		filePart.writeTo(f);
				    }
		          }
		        }
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw ToftException.ThrowToftException(e.getMessage());
		}
    	
    	//验证code在数据库中存不存在
    	// --the code is not allowed repeated!
    	if(operant.equals("1") || operant.equals("insert")){
    		int num = SqlUtils.selectInteger("select count(*) from SYS_REPORT_RESOURCE t where  t.code='"+escapeSql(code)+"'", this.getContext().getConn());
    		if(num>0){
    			throw ToftException.ThrowToftException(this.getText("nullname"));
    		}
    	}else if(operant.equals("2") || operant.equals("update")){
    		int num = SqlUtils.selectInteger("select count(*) from SYS_REPORT_RESOURCE t where t.id<>'"+escapeSql(id)+"' and t.code='"+escapeSql(code)+"'", this.getContext().getConn());
    		if(num>0){
    			throw ToftException.ThrowToftException(this.getText("nullname"));
    		}
    	}
    	
		// 需要把id parent和parentLevel放入到map中
		Map<String, String> m = new HashMap<String, String>();
		m.put("operant", operant);
		m.put("name", name);
		m.put("orderNo", orderNo);
		m.put("desc", desc);
		m.put("type", type);
		m.put("url", url);
		m.put("parent", parent);
		m.put("level", level);
		m.put("id", id);
		m.put("menutype", menuType);
		m.put("code", code);
		// The parsed fields, operant included, are handed to the context as its parameters so that
		// the table utility's execute works on them.
		this.getContext().setParams(m);
		
		
		TableUtils tu = TableUtils.getUtils("ReportResource");
		tu.getOperator().isTree = true;
		String retMsg = tu.execute();
		this.getContext().dataResult.setMessage(retMsg);
    	
	}
	
	public void doDelete() throws ToftException{
		// The database row is removed first; the file deletion below runs whatever message execute
		// returned.
		TableUtils tu = TableUtils.getUtils("ReportResource");
		tu.getOperator().isTree = true;
		String retMsg = tu.execute();
		this.getContext().dataResult.setMessage(retMsg);
		
		String packPath = "toft/widgets/report/raqResource";
        String pathName = PathUtils.getRealPathBaseWebRoot(packPath);
        
		String url = (String)getContext().getParam("url");
		if (url == null){
			url = "";
		}
		if (url.indexOf("?") < 0){
			return;
		}
		// Without "?" there are no files to remove. Each ";" part is expected as
		// name=value, the first naming the main file.
		String[] param = url.split("\\?")[1].split(";");
		String param1 = param[0].split("=")[1];
		
		File f1 = new File(pathName,param1);
    	if(isWithin(new File(pathName), f1) && f1.exists()){
    		f1.delete();
    	}
    	// Example: "show.jsp?raq=a.raq;b=b.raq;c=1" has three parts, so both a.raq and b.raq are
    	// removed if present; with any other count only the first file is.
    	if(param.length == 3){
    		String param2 = param[1].split("=")[1];
        	File f2 = new File(pathName,param2);
        	if(isWithin(new File(pathName), f2) && f2.exists()){
        		f2.delete();
        	}
    	}
	}
	
	public void openReportDetail() throws ToftException{
		Map m = this.getContext().getAllParams();
    	String selectId = (m.get("id") == null?"":m.get("id").toString());
    	List r = new ArrayList();
    	// With an id, the stored menutype code is turned back into its localized label for the
    	// edit form; codes other than 1 and 2 set no label.
    	if(!"".equals(selectId)){
    		String where = "";
        	where += " and id like '"+ escapeSql(selectId) + "' ";
        	r = TableUtils.getUtils("ReportResource").doSelect(where);
        	String menu = "";
        	String menuTypeS = "";
        	if(r.size()>0){
        		HashMap mm = (HashMap)r.get(0);
        		menuTypeS = mm.get("menutype").toString();
        		if(menuTypeS.equals("1")){
        			menu = this.getText("reportTemplate");
        			this.getContext().getRequest().setAttribute("menutype", menu);
        		}else if(menuTypeS.equals("2")){
        			menu = this.getText("printTemplate");
        			this.getContext().getRequest().setAttribute("menutype", menu);
        		}
        	}
        	this.getContext().getRequest().setAttribute("opt", "update");
    	}else{
			String parent = String.valueOf(m.get("parent"));
			String menua = "";
			if("null".equals(parent)){
				parent = "";
			}else{
				// For a new child, the parent's menutype is looked up so the form shows the same
				// label. Rows from SqlUtils use the upper-case key MENUTYPE, unlike the TableUtils
				// row above.
				HashMap cm = (HashMap) SqlUtils.selectOne("select t.menutype from sys_report_resource t where t.id='"+escapeSql(parent)+"'",this.getContext().getConn());
				menua = cm.get("MENUTYPE").toString();
			}
			String level = String.valueOf(m.get("level"));
			if("null".equals(level)){
				level = "";
			}
			if(menua.equals("1")){
				menua = this.getText("reportTemplate");
				this.getContext().getRequest().setAttribute("menutype", menua);
			}else if(menua.equals("2")){
				menua = this.getText("printTemplate");
				this.getContext().getRequest().setAttribute("menutype", menua);
			}
			//增加parent 和 level到request中
	    	this.getContext().getRequest().setAttribute("parent", parent);
	    	this.getContext().getRequest().setAttribute("level", level);
    		this.getContext().getRequest().setAttribute("opt", "insert");
    	}
    	// Both branches end by publishing r, which stays an empty list when no id was given.
    	this.getContext().dataResult.setResult(r);
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 判断文件是否位于指定目录之下
	 */
	private static boolean isWithin(File base, File f) {
		try {
			// The trailing separator stops a sibling such as raqResource2 from matching the base
			// raqResource. Canonical paths resolve "..", so a name like ../x.raq lands outside and
			// returns false. The base folder itself also returns false, as does any IOException.
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return f.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
}
