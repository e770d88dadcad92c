/*
 * Handles plan file attachments through one POST entry point, which GET also uses, and dispatches
 * on the flag parameter. Depending on the flag, it prepares the upload form, stores an uploaded
 * multipart file, lists history files, or streams a stored file back. Uploads are parsed with
 * MultipartParser and written under a directory built from the configured upload root, the menu id
 * and the plan id. Each upload is then recorded through the shared UploadManager, and the request
 * is forwarded to a page chosen by the same flag. Before any directory or file is created from
 * request values, its canonical path is checked to lie inside its base. The session user's account
 * type accompanies every manager call.
 */
package com.altedex.widgets.file.upload;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.ParamPart;
import com.oreilly.servlet.multipart.Part;
import com.altedex.core2.UserInfo;
import com.altedex.utils.DateTimeUtils;
import com.altedex.utils.UUIDHexGenerator;
import com.altedex.utils.web.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UploadServlet extends HttpServlet {
	/**
	 * One manager instance serves all concurrent requests. It supplies version numbers, stored and
	 * display file names, plan creation, history lists and file records.
	 */
	private UploadManager theManager = new UploadManager();

	/**
	 * Relative upload root. getPath resolves it against the web root, and upload prepends it to
	 * the recorded server path.
	 */
	private String filePath = "../../upload/";

	/**
	 * Runs once before any request is served, so filePath stays fixed for the servlet's lifetime.
	 * A missing init parameter keeps the default.
	 */
	public void init() throws ServletException {
		String path = getInitParameter("uploadPath");
		if (path != null)
			filePath = path;
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Without the session user the method returns before writing or forwarding anything.
		UserInfo userInfo = (UserInfo) request.getSession().getAttribute("Toft_SessionKey_UserData");
		String accountType;
		if(userInfo==null)
			return;
		accountType = userInfo.getAccountType();
		
		// Must come before the first getParameter call, because the container decodes parameters
		// only once.
		request.setCharacterEncoding("gbk");
		String innerTact = request.getParameter("innerTact");
		request.getParameter("innerPlan");
		String flag = request.getParameter("flag");
		String menuId = request.getParameter("menuID");
		String planId = request.getParameter("planID");
		String planName = request.getParameter("planName");
		String tactType = request.getParameter("tactType");
		String fileLength = request.getParameter("fileLength");
		// The toAdd and toAddOut branches only copy user, unit, date and request values into
		// attributes for the form page. toAddOut leaves out the plan id and forces innerTact to
		// "2".
		if (flag.equals("toAdd")) {
			request.setAttribute("userID", userInfo.getUserId());
			request.setAttribute("userName", userInfo.getUserName());
			request.setAttribute("orgID", userInfo.getUnitId());
			request.setAttribute("orgName", userInfo.getUnitName());
			request.setAttribute("createDate", DateTimeUtils.getCurrentDate());
			request.setAttribute("menuID", menuId);
			request.setAttribute("planID", planId);
			request.setAttribute("planName", planName);
			request.setAttribute("tactType", tactType);
			request.setAttribute("fileLength", fileLength);
			request.setAttribute("innerTact", innerTact);
		} else if (flag.equals("toAddOut")) {
			request.setAttribute("userID", userInfo.getUserId());
			request.setAttribute("userName", userInfo.getUserName());
			request.setAttribute("orgID", userInfo.getUnitId());
			request.setAttribute("orgName", userInfo.getUnitName());
			request.setAttribute("createDate", DateTimeUtils.getCurrentDate());
			request.setAttribute("menuID", menuId);
			request.setAttribute("fileLength", fileLength);
			request.setAttribute("tactType", tactType);
			request.setAttribute("planName", planName);
			request.setAttribute("innerTact", "2");
		}else if (flag.equals("add")) {
		      try {
		        // A null item means the written file reached the size limit and was deleted. Any
		        // thrown exception's message is shown on the result page instead. The limit quoted
		        // here comes from the query string, while upload reads its own limit from the
		        // multipart body.
		        FileInfoItem item = upload("add", request);
		        if (item == null){
		        	request.setAttribute("message", "文件长度过大，不能超过" + fileLength + "K字节！！");
		        }else{
		        	request.setAttribute("result", item);
		        }
		      } catch (Exception e) {
		    	  request.setAttribute("message", e.getMessage());
			  }
	    } else if (flag.equals("addOut")) {
	      try {
	        FileInfoItem item = upload("addOut", request);
	        if (item == null){
	        	request.setAttribute("message", "文件长度过大，不能超过" + fileLength + "K字节！！");
	        }else{
	        	request.setAttribute("result", item);
	        }
	      } catch (Exception e) {
	    	  request.setAttribute("message", e.getMessage());
		  }
	    }else if (flag.equals("hisFile")) {
			request.setAttribute("result", doHisQuery(request, response));
		}else if (flag.equals("download")) {
			// download writes the response itself, so forwarding afterwards must be skipped.
			download(request, response);
			return;
		}
		forward(flag, request, response);
	}

	private void forward(String flag, HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// A flag matching no branch leaves the target empty.
		String target = "";
		if (flag.equals("add")) {
			target = "/toft/widgets/file/upload/common_list_saveFlag.jsp";
		} else if (flag.equals("addOut")) {
			target = "/toft/widgets/file/upload/common_list_saveFlag.jsp";
		} else if (flag.equals("toAddOut")) {
			target = "/toft/widgets/file/upload/outUpload.jsp";
		} else if (flag.equals("toAdd")) {
			target = "/toft/widgets/file/upload/upload.jsp";
		} else if (flag.equals("delete")) {
			target = "/toft/widgets/file/fileUploadQuery.do";
		} else if (flag.equals("download")) {
			target = "/toft/widgets/file/fileDownloadQuery.do";
		} else if (flag.equals("hisFile")) {
			target = "/toft/widgets/file/upload/historyFile.jsp";
		}
		// setHeader replaces earlier values of the same name, so the second call leaves only
		// must-revalidate.
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Cache-Control", "must-revalidate");
		response.setHeader("pragma", "no-cache");
		// A date value of 0 is the epoch, so the page counts as already expired.
		response.setDateHeader("Expires", 0);
		getServletContext().getRequestDispatcher(target).forward(request,
				response);
	}

	public void download(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		
		UserInfo userInfo = (UserInfo) request.getSession().getAttribute("Toft_SessionKey_UserData");
		String accountType;
		if(userInfo==null) {
		}
			
		accountType = userInfo.getAccountType();
		
		request.getParameter("FILE_NAME");

		String planId = request.getParameter("PLAN_ID");

		String menuId = request.getParameter("MENUID");
		
		OutputStream output = null;
		File path = null;
		try {
			// The stored name is looked up by plan id and account type. getPath also creates the
			// directory if it is absent.
			String name = theManager.getServerFileName(planId,accountType);
			path = new File(getPath(menuId, planId), name);
		} catch (Exception e2) {
			e2.printStackTrace();
			throw new ServletException(e2);
		}
		// The session attribute and the forward happen first, and the exception then propagates to
		// the container.
		if (!path.exists()) {
			request.getSession().setAttribute("NOFILE", "文件为空！！");
			forward("download", request, response);
			throw new IOException("文件不存在");
		}
		try {
			FileInputStream fin = new FileInputStream(path);
			// The display name is URL-encoded as UTF-8 so non-ASCII names fit in the header.
			// URLEncoder turns spaces into '+'.
			String type = theManager.getFileName(planId,accountType);
			
			output = response.getOutputStream();
			// Discards any buffered content and earlier headers so only the download headers
			// follow. It has to run before the response is committed.
			response.reset();
			response.setContentType("application/x-download");
			response.addHeader("Content-Disposition", "attachment;filename="+ URLEncoder.encode(type,"UTF-8"));
			byte[] buffer = new byte[512];
			// Copies in 512-byte chunks while available() reports remaining bytes, which for a
			// local file is the unread length.
			while (fin.available() > 0) {
				int len = fin.read(buffer);
				if (len > 0) {
					output.write(buffer, 0, len);
				}
			}
			fin.close();
			output.flush();
		} catch (Exception e1) {
			// Copy failures are only logged. The finally block still closes the response stream.
			e1.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
    /**
     * Parts are read in body order, so a form field takes effect for a file only if it precedes
     * the file part. For example, planID and menuID must come before the file or it is written to
     * a different directory. Returns null when the size limit is reached.
     */
    public FileInfoItem upload(String uploadType, HttpServletRequest request)
        throws Exception {
    	FileInfoItem item = new FileInfoItem();
    	UserInfo userInfo = (UserInfo) request.getSession().getAttribute("Toft_SessionKey_UserData");
    	String accountType = userInfo.getAccountType();
    	String fileLength = "";
        try {
			// Bodies over 20 MB (20,971,520 bytes) make the parser throw an IOException, which is
			// rethrown below.
			MultipartParser parser = new MultipartParser(request,
			        1024 * 1024 * 20);
			parser.setEncoding("utf-8");
			Part part;
			String fileName = "";
			String fileDesc = "";
			String planId = "";
			String creatDate = "";
			String inputUserId = "";
			String inputOrgId = "";
			String serverFileName = "";
			String menuId = "";
			String maxVersion = "";
			String planDate = "";
			String innerTact = "";
			while ((part = parser.readNextPart()) != null) {
				String name = part.getName();
				if (part.isParam()) {
					ParamPart paramPart = (ParamPart) part;
					if ("f_file".equals(name)) {
						paramPart.getStringValue();
					} else if ("fileDesc".equals(name)) {
						fileDesc = paramPart.getStringValue();
					} else if ("planID".equals(name)) {
						// Only "add" takes the client plan id. For "addOut" planId stays empty, so
						// a new plan id is generated for each file.
						if(uploadType.equals("add")){
							planId = paramPart.getStringValue();
						}
					} else if ("creatDate".equals(name)) {
						creatDate = paramPart.getStringValue();
					} else if ("innerTact".equals(name)) {
						innerTact = paramPart.getStringValue();
					}else if ("inputUserID".equals(name)) {
						inputUserId = paramPart.getStringValue();
					}else if ("inputOrgID".equals(name)) {
						inputOrgId = paramPart.getStringValue();
					} else if ("menuID".equals(name)) {
						menuId = paramPart.getStringValue();
					} else if ("fileLength".equals(name)) {
						fileLength = paramPart.getStringValue();
					} else if ("excel".equals(name)) {
						paramPart.getStringValue();
					} else if ("planDate".equals(name)) {
						planDate = paramPart.getStringValue();
					}
				} else if (part.isFile()) {
					FilePart filePart = (FilePart) part;
					// Empty file inputs arrive without a file name and are skipped.
					if(filePart.getFileName() == null)
						continue;
					fileName = filePart.getFileName();
					// The extension keeps its dot. For "report.final.xls", index is 12, the type
					// is ".xls" and the base is "report.final". A name without a dot gives an
					// empty type.
					int index = fileName.lastIndexOf(".");
					if (index < 0)
						index = fileName.length();
					item.setFileType(fileName.substring(index));
					if(uploadType.equals("add")){
						maxVersion = theManager.getMaxVersion(planId,accountType);
					}else if(uploadType.equals("addOut")){
						maxVersion = theManager.getMaxVersion("",accountType);
					}
					// The stored name is the base name, the unformatted current date, "_", the max
					// version and the extension. For base "report" and version "3" that gives
					// "report<date>_3.xls".
					serverFileName = fileName.substring(0,index)+DateTimeUtils.getCurrentDateNoFormate()+"_"+ maxVersion
							+ item.getFileType();
					boolean needCreatPlan = false;
					// 没有计划ID时生成一个，文件写入后再创建对应的计划
					if (planId == null || "".equals(planId)) {
						planId = UUIDHexGenerator.generater();
						needCreatPlan = true;
					}
					
					String dir = getPath(menuId, planId);
					File f = new File(dir, serverFileName);
					// Rejects names whose canonical form leaves the directory, such as a client
					// name containing "../".
					if (!isInside(new File(dir), f)) {
						throw new IllegalArgumentException("非法文件名");
					}
					filePart.writeTo(f);

					// The limit is in kilobytes: "100" means 102400 bytes, and a file of exactly
					// that size is also deleted. The check follows writeTo because the size is
					// only known once the file is written. Returning null skips addFile.
					if (fileLength!=null && !"".equals(fileLength) && Long.parseLong(fileLength) * 1024 <= f.length()) {
						f.delete();
						return null;
					} 
					if (planDate == null || "".equals(planDate)) {
						planDate = DateTimeUtils.getCurrentDate();
					}
					// The plan is created only after the file passes the size check, so a rejected
					// upload creates no plan. The id returned by addOutPlan replaces the generated
					// one.
					if(needCreatPlan){
						planId = theManager.addOutPlan(userInfo,menuId,planId);
					}
					// The prefix is the configured root plus the user's unit id. The stored file
					// name is appended after the loop.
					item.setServerPath(filePath + userInfo.getUnitId()+"/");
				}
			}

			// With several file parts, the name, version and plan of the last one processed are
			// kept.
			item.setFileName(fileName);
			item.setClientFileName(fileName);
			item.setFileDesc(fileDesc);
			item.setPlanID(planId);
			item.setCreatDate(creatDate);
			item.setInputUserID(inputUserId);
			item.setInputOrgID(inputOrgId);
			item.setInputDate(DateTimeUtils.getCurrentDate());
			item.setServerFileName(serverFileName);
			item.setServerPath(item.getServerPath() + item.getServerFileName());
			item.setStatus("1");
			item.setMenuID(menuId);
			item.setInnerTact(innerTact);
			theManager.addFile(item,accountType);
        } catch (IOException ioex) {
        	ioex.printStackTrace();
        	throw ioex;
        } catch (UploadException uex) {
        	uex.printStackTrace();
        	throw uex;
        }
        return item;
    }
    
    /**
     * Missing menuID or planID parameters become empty strings. On failure the exception is logged
     * and null is returned.
     */
    public List doHisQuery(HttpServletRequest request, HttpServletResponse response) {
    	
    	UserInfo userInfo = (UserInfo) request.getSession().getAttribute("Toft_SessionKey_UserData");
    	String accountType;
    	if(userInfo==null)
    		return null;
    	
    	accountType = userInfo.getAccountType();
    	
		List result = null;
		try {
			String menuId = request.getParameter("menuID") == null ? ""
					: request.getParameter("menuID");
			String planId = request.getParameter("planID") == null ? ""
					: request.getParameter("planID");
			result = (List) theManager.queryHisFileList(menuId, planId, userInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
    
    /**
     * Resolves filePath/menuId/planId against the web root and rejects it unless it stays inside
     * the resolved root. A menuId such as "../x" fails here. An IOException from canonicalization
     * is rethrown as IllegalArgumentException. Missing directories are created before the path is
     * returned.
     */
    private String getPath(String menuId, String planId) {
		String base = PathUtils.getRealPathBaseWebRoot(filePath);
		String real = PathUtils.getRealPathBaseWebRoot(filePath + menuId
				+ File.separator + planId);
		File tmp = new File(real);
		try {
			if (!isInside(new File(base), tmp)) {
				throw new IllegalArgumentException("非法路径");
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		if (!tmp.exists()) {
			tmp.mkdirs();
		}
		return real;
	}

	/**
	 * Canonical paths collapse ".." and resolve links before comparing. The appended separator
	 * keeps base "/up" from accepting "/upload2", while equality still allows the base itself.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String b = base.getCanonicalPath();
		String t = target.getCanonicalPath();
		String prefix = b.endsWith(File.separator) ? b : b + File.separator;
		return t.equals(b) || t.startsWith(prefix);
	}
}
