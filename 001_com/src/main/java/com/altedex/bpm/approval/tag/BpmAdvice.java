/*
 * JSP tag that writes an empty advice textarea sized by its rows and cols attributes. It writes an
 * empty string when the request has neither a taskId nor a pass parameter, or when the given
 * taskId names no task.
 */
package com.altedex.bpm.approval.tag;

import com.altedex.bpm.approval.service.WorkflowService;
import com.altedex.ui.tags.CoreTagStartSupport;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.jbpm.api.task.Task;

public class BpmAdvice extends CoreTagStartSupport{
	/**
	 * 任务审批意见输入框行数
	 */
	private String rows;

	/**
	 *  任务审批意见输入框列数
	 */
	private String cols;

	public String getRows() {
		return rows;
	}

	public void setRows(java.lang.String rows) {
		this.rows = rows;
	}

	public String getCols() {
		return cols;
	}

	public void setCols(java.lang.String cols) {
		this.cols = cols;
	}

	protected String initValue() {
		try {

			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			return getHTML(request);

		}
		catch(Exception ex){
			ex.printStackTrace();
			// On failure the HTML-escaped exception message becomes the tag output.
			return StringEscapeUtils.escapeHtml(ex.getMessage());
		}
	}

    //输出字符串
	private String getHTML(HttpServletRequest request) {
		Task task;

		String pass = request.getParameter("pass");
		String id = request.getParameter("taskId");
		/**
		 * 不提交就返回空字符串
		 */
		if (id==null&&pass==null) {
			return "";
		}
		// With only pass present, the textarea is written without any task lookup.
		if (id!=null) {
			String browser = request.getParameter("proxyUser");
			// The lookup runs inside a transaction that is committed once the lookup ends.
			WorkflowService.beginTransaction();
			try {
				// A non-numeric taskId throws NumberFormatException, which initValue catches and
				// turns into the escaped message.
				task = WorkflowService.findTaskInstance(Long.parseLong(id));
			} finally {
				WorkflowService.commit();
			}
			if (task==null) {
				return "";
			}
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<textarea name=\"jbpm_advice\" id=\"jbpm_advice\" rows='");
		// rows and cols are inserted as given; an unset attribute appears as the text null.
		sb.append(rows+"' cols='"+cols+"' ></textarea>\n");


		return sb.toString();
	}

	public String getUser(String user){
		return user;
	}
}
