/*
 * Writes the client-side signing resources into the page: a script tag for pta.js under resPath_JS
 * and an OBJECT element that loads a cab control from resPath_CAB. When type is "1", neither is
 * written and only the tag body renders. An empty or null cab class id, name or version is
 * replaced by a built-in default before output.
 */
package com.altedex.ext2.safety.netsign.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

public class SafetyRes extends BodyTagSupport {

	private static final long serialVersionUID = 1064029178237465877L;
	
	/**
	 * Every value other than "1" causes the resources to be written, including this default "0".
	 */
	private String type = "0";
	private String resPath_JS = "/safety/itrus/js/";
	private String resPath_CAB = "/safety/itrus/cab/";
	
	/**
	* 控件装载编号，如果没有特殊需求，不赋值。
	*/
	private String cabClassId = "";
	/**
	* 版本号，如果没有特殊需求，不赋值。
	*/
	private String cabVersion = "";
	/**
	* 控件名，如果没有特殊需求，不赋值。
	*/
	private String cabName  = "";
	
	
	public int doStartTag() throws JspException {
		JspWriter out = this.pageContext.getOut();
		
		try {
			// A null type makes equals throw inside the try block, which surfaces as
			// JspTagException.
			if (!type.equals("1")){
				// The defaults are written back into the fields, so they remain on the instance
				// after the first render.
				cabClassId = (null == cabClassId || "".equals(cabClassId)) ? "1E0DFFCF-27FF-4574-849B-55007349FEDA" : cabClassId;
				cabName = (null == cabName || "".equals(cabName)) ? "iTrusPta.cab" : cabName;
				cabVersion = (null == cabVersion || "".equals(cabVersion)) ? "2,1,1,1" : cabVersion;
				
				
				out.println("<script src=\"" + resPath_JS + "pta.js\" type=\"text/javascript\"></script>");
				// codeBase is the cab path, the name, "#version=" and the version; with the
				// default version it ends in "#version=2,1,1,1". classid is "clsid:" followed by
				// the class id.
				out.println("<OBJECT id=\"iTrusPTA\" codeBase=\"" + resPath_CAB + cabName + "#version=" + cabVersion + "\" classid=\"clsid:" + cabClassId + "\" "
								+ " > </OBJECT>");
			}
			return TagSupport.EVAL_BODY_INCLUDE;
		} catch (Exception e) {
			throw new JspTagException("SafetyRes:" + e.getMessage());
		}
	}
	
	public int doEndTag() throws JspException {
		return TagSupport.EVAL_PAGE;
	}

	/**
	* 标签类型，为"1"时不输出控件资源
	*/
	public String getType() {
		return type;
	}

	/**
	* 标签类型，为"1"时不输出控件资源
	*/
	public void setType(String type) {
		this.type = type;
	}
	/**
	* 控件装载编号，如果没有特殊需求，不赋值。
	*/
	public String getCabClassId() {
		return cabClassId;
	}

	/**
	* 控件装载编号，如果没有特殊需求，不赋值。
	*/
	public void setCabClassId(String cabClassId) {
		this.cabClassId = cabClassId;
	}
	/**
	* 控件名，如果没有特殊需求，不赋值。
	*/
	public String getCabName() {
		return cabName;
	}

	/**
	* 控件名，如果没有特殊需求，不赋值。
	*/
	public void setCabName(String cabName) {
		this.cabName = cabName;
	}
	/**
	* 版本号，如果没有特殊需求，不赋值。
	*/
	public String getCabVersion() {
		return cabVersion;
	}
	/**
	* 版本号，如果没有特殊需求，不赋值。
	*/
	public void setCabVersion(String cabVersion) {
		this.cabVersion = cabVersion;
	}
	
}
