/*
 * JSP tag that, unless type is "1", writes a script include for pta.js and an OBJECT element that
 * loads a component from a CAB file under resPath_CAB. A null or empty class id, CAB name or
 * version falls back to a built-in default before output, and the tag body always renders.
 */
package com.altedex.ext2.safety.itrus.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * SafetyRes。
 * 
 */
public class SafetyRes extends BodyTagSupport {

	private static final long serialVersionUID = 1064029178237465877L;

	/**
	 * Default is "0"; any value other than "1" emits the resources.
	 */
	private String type = "0";
	/**
	 * Fixed directories with no setters, joined directly with the file names below.
	 */
	private String resPath_JS = "/safety/itrus/js/";
	private String resPath_CAB = "/safety/itrus/cab/";
	private String cabClassId = "";
	private String cabName = "";
	private String cabVersion = "";

	/**
	 * 构造方法。
	 */
	public SafetyRes() {
		super();
	}

	/**
	 * doStartTag。
	 */
	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();

		try {
			if (!type.equals("1")) {
				// Defaults are written back into the fields, so they persist on this tag instance.
				this.cabClassId = (this.cabClassId == null
						|| "".equals(this.cabClassId)) ? "1E0DFFCF-27FF-4574-849B-55007349FEDA"
						: this.cabClassId;
				this.cabName = (this.cabName == null || "".equals(this.cabName)) ? "iTrusPta.cab"
						: this.cabName;
				this.cabVersion = (this.cabVersion == null || ""
						.equals(this.cabVersion)) ? "2,1,1,1"
						: this.cabVersion;
				out.println("<script src=\"" + resPath_JS
								+ "pta.js\" type=\"text/javascript\"></script>");
				// codeBase joins path, name and version; for example, cabName x.cab and cabVersion
				// 1,0,0,0 give /safety/itrus/cab/x.cab#version=1,0,0,0.
				out.println("<OBJECT id=\"iTrusPTA\" codeBase=\""
								+ resPath_CAB + cabName + "#version="
								+ cabVersion + "\" classid=\"clsid:"
								+ cabClassId + "\" "
								+ " > </OBJECT>");
			}
			return EVAL_BODY_INCLUDE;
	
		} catch (Exception e) {
			throw new JspTagException("SafetyRes:" + e.getMessage());
		}
	}

	/**
	 * doEndTag。
	 */
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCabClassId() {
		return cabClassId;
	}

	public void setCabClassId(String cabClassId) {
		this.cabClassId = cabClassId;
	}

	public String getCabName() {
		return cabName;
	}

	public void setCabName(String cabName) {
		this.cabName = cabName;
	}

	public String getCabVersion() {
		return cabVersion;
	}

	public void setCabVersion(String cabVersion) {
		this.cabVersion = cabVersion;
	}

}
