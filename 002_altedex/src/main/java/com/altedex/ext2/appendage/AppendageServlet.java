/*
 * Handles attachments for a business record identified by busId and billId: adding or updating a
 * file with a multipart upload, deleting it, listing it and downloading it. doPost reads the
 * logged-in user from the session into the userInfo and accountType fields, which upload and
 * download then read, and dispatches on the flag parameter. Most branches store results as request
 * attributes and forward to a JSP, while delete and download write the response themselves and
 * return. Files live under the configured upload root, or are read from the SYS_APPENDAGE
 * FILE_BLOB column when saveMode is Blob, and isInUploadDir confines every file path to that root.
 */
package com.altedex.ext2.appendage;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.ParamPart;
import com.oreilly.servlet.multipart.Part;
import com.altedex.core2.DBException;
import com.altedex.core2.ToftException;
import com.altedex.core2.UserInfo;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.ui.tags.i18n.I18nTag;
import com.altedex.utils.DateTimeUtils;
import com.altedex.utils.message.LocalizedMessageUtil;
import com.altedex.utils.web.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 附件维护
 */
public class AppendageServlet extends HttpServlet {
	/**
	 * Record storage for attachments, called with the current accountType and, on save, the
	 * blobSave mode.
	 */
	private AppendageManager theAppendageManager = new AppendageManager();
	/**
	 * Overwritten at the start of each doPost; upload reads the user id and name from it.
	 */
	private UserInfo userInfo = null;
	private String accountType =null;
	/**
	 * Web-root-relative root for all attachments, replaced by the uploadPath init parameter;
	 * isInUploadDir rejects any path that resolves outside it.
	 */
	private String filePath = "/upload/";//附件存储目录
	/**
	 * Becomes true only for saveMode "Blob"; it is passed to the manager on add and modify and
	 * makes download read FILE_BLOB instead of a disk file.
	 */
	private boolean blobSave = false;//默认情况是存储到硬盘中
	/**
	 * Per-file limit in bytes, 10*1024*1024 = 10485760 by default; a non-numeric appendageSize
	 * init parameter makes Integer.parseInt throw and init fail.
	 */
	private int appendageSize=10*1024*1024;//附件的容量，默认10m
	/**
	 * 初始化方法
	 */
	public void init() throws ServletException {
		String path = this.getInitParameter("uploadPath");
		if (path != null) filePath = path;
		if("Blob".equals(this.getInitParameter("saveMode"))){//存储模式是存到数据库中
			blobSave=true;
		}
		if(this.getInitParameter("appendageSize")!=null){//附件容量设置
			appendageSize =Integer.parseInt(this.getInitParameter("appendageSize"));
		}
	}
	
	/**
	 * GET is routed to doPost, so every flag works with either method.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	private void llog(String message) {
		System.out.println(this.getClass().getName() + message);
	}
	/**
	 * 接收并处理请求
	 * flag区分添加、修改、删除、查询、查看和下载操作
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// A missing user object in the session is treated as not logged in, and the request fails
		// with a localized message.
		userInfo=(UserInfo)request.getSession().getAttribute("Toft_SessionKey_UserData");
		if(userInfo==null) {// 视同未登录
			String localeString=(String) request.getSession().getAttribute(I18nTag.LOCAL_KEY);
			Locale locale = LocalizedMessageUtil.localeFromString(localeString, request.getLocale());
			// The message comes from bundle i18n.sys.attachment in the session locale, falling
			// back to the browser locale.
			ResourceBundle rb = LocalizedMessageUtil.findResourceBundle("i18n.sys.attachment", locale);			
			throw new ServletException(rb.getString("userInfoIsNull"));
		}
		accountType = userInfo.getAccountType();
		// Set before any parameter is read so that form values decode as UTF-8.
		request.setCharacterEncoding("UTF-8");
		String flag=request.getParameter("flag");//操作
		String busId=request.getParameter("busId");//业务id
		String billId=request.getParameter("billId");//业务单据id
		String path=request.getParameter("path");//文件存储路径
		try{
			if(flag.equals("add")) {//添加
				// upload returns null when the file name already exists or the file is too large,
				// having set errorMsg instead, so result is left unset.
				AppendageItem ai=this.upload("add", request);
				if(ai!=null) {
					request.setAttribute("result", ai);					
				}
			}else if(flag.equals("update")) {//修改
				AppendageItem ai=this.upload("update", request);
				request.setAttribute("result", ai);
			}else if(flag.equals("delete")) {//删除
				String orderId=request.getParameter("orderId");
				String fileName=request.getParameter("fileName");
				// The record is removed before the file; deleteFile tries two decodings of the
				// name.
				theAppendageManager.deleteAppendage(busId, billId, orderId, accountType);
				this.deleteFile(path, fileName);
				// The plain reply is written directly and the method returns, so no JSP is
				// forwarded to.
				response.getOutputStream().print("success:");//提交给jsp一个反馈信息
				return ;
			}else if(flag.equals("query")||flag.equals("view")) {//查询+查看
				// Two lists are fetched with "0" and "1" as the third argument and exposed as
				// result and result1.
				Collection c=theAppendageManager.queryFileList(busId, billId, "0", accountType);
				request.setAttribute("result", c);
				Collection c1=theAppendageManager.queryFileList(busId, billId, "1", accountType);
				request.setAttribute("result1", c1);				
			} else if (flag.equals("download") ) {//下载
				download(request, response);
				return;				
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		forward(flag, request, response);//跳转
	}

	/**
	 * 跳转
	 */
	private void forward(String flag, HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
		// add and update share save.jsp and delete uses delete.jsp; any other flag, including
		// query and view, lands on main.jsp.
		String forward="/frame/common/appendage/main.jsp";//默认的jsp
		if(flag.equals("add")) {//添加+修改
			forward="/frame/common/appendage/save.jsp";
		}else if(flag.equals("update")) {
			forward="/frame/common/appendage/save.jsp";
		}else if(flag.equals("delete")){
			forward="/frame/common/appendage/delete.jsp";
		}
		response.setHeader("Cache-Control", "no-cache");	
		response.setHeader("Cache-Control", "must-revalidate");	
		response.setHeader("pragma", "no-cache");//清除缓存
		response.setDateHeader("Expires", 0L);//清除缓存				
		request.setAttribute("error", null);
		RequestDispatcher rd = getServletContext().getRequestDispatcher(forward);
		rd.forward(request, response);
	}

	/**
	 * 下载
	 */
    public void download(HttpServletRequest request,HttpServletResponse response) throws IOException {
    	request.setCharacterEncoding("UTF-8");
    	// The file parameter names a file inside the directory given by path.
    	String fileName=request.getParameter("file");//获取文件名称 
    	OutputStream out = null;
    	Connection conn=null;
    	try {
            out=response.getOutputStream();
            // Clears any buffered output and headers before the download headers are set.
            response.reset();//清空输出流
            response.setContentType("application/plain;charset=UTF-8");
            // The name is URL-encoded as UTF-8, so "a b.txt" is sent as "a+b.txt".
            response.setHeader("Content-Disposition","attachment; filename="+ URLEncoder.encode(fileName, "UTF-8"));
            InputStream in = null;
            if(!blobSave){//不是2进制保存情况
            	// The disk file is resolved from the web-root-relative path parameter and checked
            	// against the upload root before it is opened.
            	File file=new File(PathUtils.getRealPathBaseWebRoot(request.getParameter("path")),fileName);
            	if(!isInUploadDir(file)) throw new IOException("Invalid file path: " + fileName);
            	in = new FileInputStream(file);
            	byte b[]=new byte[512];
            	while(in.available()>0){
            		int len=in.read(b);
            		if(len>0) out.write(b,0,len);
            	}            	
            }else{
				String busId=request.getParameter("busId");
				String billId=request.getParameter("billId");
				String orderId=request.getParameter("orderId");
				// In blob mode the row is located by all three keys, and only the first match is
				// streamed.
				String sql="SELECT FILE_BLOB FROM SYS_APPENDAGE"
				+" WHERE BUS_ID=?  "
				+" AND BILL_ID=? and ORDER_ID=?";				
		    	conn = DbUtils.getConnection(accountType);
		    	PreparedStatement s=conn.prepareStatement(sql);
		    	s.setString(1, busId);
		    	s.setString(2, billId);
		    	s.setString(3, orderId);
		    	ResultSet rs=s.executeQuery();
		    	if(rs.next()){
		    		Blob blob=rs.getBlob("FILE_BLOB");
		    		in=blob.getBinaryStream();
		        	byte b[]=new byte[512];
		        	int len;
		        	while((len=in.read(b))!=-1){
		        		out.write(b,0,len);
		        	}
		    	}            	
            }
			in.close();
            out.flush();            	
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			// The connection is released and the output closed whether or not streaming succeeded.
			try {
				DbUtils.freeConnection(conn);
			}catch(DBException e) {
				e.printStackTrace();
			}
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }				
		}
    }
	
	/**
	 * 上传
	 */
	public AppendageItem upload(String flag,HttpServletRequest request) throws ToftException {
		AppendageItem ai=new AppendageItem();
		try {
			if(request instanceof MultipartParser) {}
			// The parser reads the request body itself with a cap of 10485760 bytes; the per-file
			// limit is checked separately against appendageSize.
			MultipartParser mp=new MultipartParser(request,10485760);
			Part part=null;
			mp.setEncoding("UTF-8");
			// busId and billId stay null if not sent, while the other fields default to empty
			// strings.
			String billId = null,busId = null,remark="",description="",orderId="";
			String fileName="",oldName="",appageType="",path="";
			// Fields are taken in the order the parts arrive, so path and fileName must precede
			// the file part to be used when the file is saved.
			while((part = mp.readNextPart()) !=null ) {//获得上传中的信息
				String name=part.getName();
				if(part.isParam()) {
					ParamPart paramPart=(ParamPart)part;
					if("busId".equals(name)) {//业务id主要用于定位查询
						busId=paramPart.getStringValue();
					}else if("billId".equals(name)) {//业务单据id，主要用于定位查询
						billId=paramPart.getStringValue();
					}else if("remark".equals(name)) {//备注
						remark=paramPart.getStringValue();
					}else if("description".equals(name)) {//描述
						description=paramPart.getStringValue();
					}else if("orderId".equals(name)){//主键
						orderId=paramPart.getStringValue();
					}else if("fileName".equals(name)) {//文件名字
						fileName=paramPart.getStringValue();
					}else if("oldName".equals(name)) {//原始文件名
						oldName= paramPart.getStringValue();
					}else if("appageType".equals(name)) {//文件类型
						appageType=paramPart.getStringValue();
					}else if("path".equals(name)) {//文件路径名称
						path=paramPart.getStringValue();
					}
				}else if (part.isFile()) {//对文件的处理
					FilePart filePart=(FilePart)part;
					if(filePart.getFileName()==null) continue;
					// At this point fileName still holds the submitted name of the previously
					// stored file, which is deleted once the new one is saved.
					String deleteFile=fileName;//存储待删除的文件
					oldName=filePart.getFileName();//获取原来的文件名字
					// The suffix starts at the first dot: "report.v2.pdf" gives i=6, type
					// ".v2.pdf" and a stored name of "report" plus the current date plus
					// ".v2.pdf".
					int i=oldName.indexOf(".");//获取到文件后缀
					ai.setFileType(oldName.substring(i));
					fileName=oldName.substring(0,i)+DateTimeUtils.getCurrentDateNoFormate()+ai.getFileType();
					// The directory is checked before getPath runs, so mkdirs never creates
					// folders outside the root.
					if(!isInUploadDir(new File(PathUtils.getRealPathBaseWebRoot(filePath+path)))) {
						throw new IOException("Invalid path: " + path);
					}
					File file=new File(this.getPath(path),fileName);
					if(!isInUploadDir(file)) {
						throw new IOException("Invalid file name: " + fileName);
					}
					String localeString=(String) request.getSession().getAttribute(I18nTag.LOCAL_KEY);
					Locale locale = LocalizedMessageUtil.localeFromString(localeString, request.getLocale());
					ResourceBundle rb = LocalizedMessageUtil.findResourceBundle("i18n.sys.attachment", locale);					
					// Because the stored name includes only the date, uploading the same original
					// name twice on one day hits this branch.
					if(file.exists()) {//文件存在错误处理
						request.setAttribute("errorMsg", rb.getString("errorMsg1"));	
						return null;
					}
					// The file is written first and its size checked afterwards; an oversized file
					// is deleted and errorMsg2 is reported.
					filePart.writeTo(file);
					if(appendageSize<file.length()){//超过附件容量
						file.delete();//删除
						request.setAttribute("errorMsg", rb.getString("errorMsg2"));	
						return null;	
					}
					ai.setFilePath(filePath+path+"/");
					ai.setFile(file);
					// The old file is removed only after the new file has passed both checks.
					this.deleteFile(filePath+path, deleteFile);//删除旧的文件
				}
			}
			ai.setOldName(oldName);//原始文件名
			ai.setFileName(fileName);//实际的文件名字，有时间戳
			ai.setBusId(busId);
			ai.setBillId(billId);
			ai.setOrderId(orderId);
			ai.setAppageType(appageType);
			ai.setUploadDate(DateTimeUtils.getCurrentDateNoFormate());
			ai.setUploadTime(DateTimeUtils.getCurrentTimeNoFormat());
			ai.setDescription(description);
			ai.setRemark(remark);
			ai.setUserId(userInfo.getUserId());
			ai.setUserName(userInfo.getUserName());
			ai.setFileUrl(ai.getFilePath()+ai.getFileName());
			// Any flag other than "add" updates the existing record.
			if(flag.equals("add")){
				theAppendageManager.addAppendage(ai, accountType,blobSave);
			}else{
				theAppendageManager.modifyAppendage(ai, accountType,blobSave);
			}
			// The record is saved with the raw name, but the page receives the URL-encoded one.
			ai.setFileName(URLEncoder.encode(fileName, "UTF-8"));
		}catch(IOException e) {
			e.printStackTrace();
			throw ToftException.ThrowSYSException(e);
		}catch(AppendageException e) {
			e.printStackTrace();
			throw ToftException.ThrowSYSException(e);
		}
		return ai;
	}
	
	/**
	 * 获取附件存储的实际目录，不存在则创建
	 */
	private String getPath(String path) {
		String pathName=PathUtils.getRealPathBaseWebRoot(filePath+path);
		File file = new File(pathName);
		// Creates missing directories on first upload to a new subpath.
		if (!file.exists()) file.mkdirs();
		return pathName;
	}
	/**
	 * 删除附件
	 */
	private void deleteFile(String path,String fileName) throws ToftException {
		String fileName2=null,fileName3=null;
		try {
			// The name's characters are taken back as ISO-8859-1 bytes and decoded both as GBK and
			// as UTF-8, covering a name that either encoding produced; an ASCII name yields the
			// same candidate twice.
			fileName2=new String(fileName.getBytes("ISO-8859-1"),"GBK");
			fileName3=new String(fileName.getBytes("ISO-8859-1"),"UTF-8");			
		}catch(UnsupportedEncodingException e) {
			e.printStackTrace();
			throw ToftException.ThrowSYSException(e);
		}
		File file=new File(PathUtils.getRealPathBaseWebRoot(path),fileName2);
		if(isInUploadDir(file) && file.exists()) file.delete();
		File file2=new File(PathUtils.getRealPathBaseWebRoot(path),fileName3);
		if(isInUploadDir(file2) && file2.exists()) file2.delete();	
	}

	/**
	 * 判断文件是否位于附件存储目录之内
	 */
	private boolean isInUploadDir(File file) {
		try {
			// Canonical paths resolve ".." and links, so with base /app/upload a target
			// /app/upload/../x becomes /app/x and is rejected.
			String base = new File(PathUtils.getRealPathBaseWebRoot(filePath)).getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator keeps a sibling such as /app/upload2 from matching the base
			// /app/upload.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the root.
			return false;
		}
	}
}
