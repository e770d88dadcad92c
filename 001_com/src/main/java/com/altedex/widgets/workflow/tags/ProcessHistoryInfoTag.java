/*
 * Renders the approval history of a task or process instance as an HTML table in a JSP page.
 * doStartTag reads taskId and processInstanceId from the request and picks which workflow query to
 * run. It loads the column headers from the i18n.sys.workFlow bundle in the session's language and
 * writes one row per history entry to the page output. The query and the write share one
 * ApprocalAssistance transaction, opened before the query and closed after printing.
 */
package com.altedex.widgets.workflow.tags;

import com.altedex.ui.tags.i18n.I18nTag;
import com.altedex.utils.message.LocalizedMessageUtil;
import com.altedex.widgets.workflow.factory.ServiceFactory;
import com.altedex.widgets.workflow.factory.impl.ServiceFactoryImpl;
import com.altedex.widgets.workflow.model.ProcessHistoryInfo;
import com.altedex.widgets.workflow.provider.ApprocalAssistance;
import com.altedex.widgets.workflow.utils.DateConvertUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 流程审批历史
 */
public class ProcessHistoryInfoTag extends TagSupport{
	/**serialVersionUID*/
	private static final long serialVersionUID = 1L;
	public int doEndTag() throws JspException {
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doStartTag() throws JspException {
		List<ProcessHistoryInfo> processHistoryInfos;
		//获取任务ID
		String taskId = null;
		//若taskId为空,尝试根据processInstanceId获取流程审批历史信息
		String processInstanceId = null;

		taskId =  (pageContext.getRequest().getParameter("taskId"));
		processInstanceId = (pageContext.getRequest().getParameter("processInstanceId"));

		// With neither parameter set the tag writes nothing. When only one is set, the branch
		// below decides which lookup runs.
		if(StringUtils.isEmpty(taskId) && StringUtils.isEmpty(processInstanceId)){
			return EVAL_PAGE;
		}

		processHistoryInfos = new ArrayList<ProcessHistoryInfo>();


		String str = "";
		try {
			
			// The query and the output run in one transaction: it commits only after the HTML has
			// been printed, and it is rolled back on IOException or a runtime exception.
			ApprocalAssistance.beginTransaction();
			//查询流程审批历史
			if (StringUtils.isNotEmpty(taskId)
					&& !"0".equals(taskId)
					){
			    processHistoryInfos = getServiceFactory().getWorkflowQueryService()
				.getProcessHistoryInfosByTaskId(taskId);
			}else {
				// Reached when taskId is empty or "0". For example, taskId=0&processInstanceId=123
				// loads the history of instance 123.
				processHistoryInfos = getServiceFactory().getWorkflowQueryService()
				.getProcessHistoryInfosByProcessInstanceId(processInstanceId);
			}
            
			// The language code comes from the session attribute stored under I18nTag.LOCAL_KEY,
			// and a missing or empty value falls back to zh_CN; the request locale is also handed
			// to localeFromString.
			String lang = (String) pageContext.getSession().getAttribute(I18nTag.LOCAL_KEY);
			if(lang == null || "".equals(lang)){
				lang = "zh_CN";
			}
			// Bundle i18n.sys.workFlow must hold all six approval.* header keys. A missing key
			// makes getString throw MissingResourceException, which rolls back and propagates.
			ResourceBundle rb = ResourceBundle.getBundle("i18n.sys.workFlow", LocalizedMessageUtil.localeFromString(lang,pageContext.getRequest().getLocale()));
			StringBuffer processHistoryInfoStr = new StringBuffer();
			processHistoryInfoStr.append("<div  style=\"padding-left:2x\">");
			processHistoryInfoStr.append("<table align=\"center\" width=\"80%\">");
			//流程历史表头
			processHistoryInfoStr.append("<tbody style=\"font-size: 12px\">");
			processHistoryInfoStr
					.append("<tr class='datagrid-cell' align=center><td>");
			processHistoryInfoStr.append( rb.getString("approval.sequence") + "</td>");
			processHistoryInfoStr.append("<td class='datagrid-cell'>" + rb.getString("approval.approvedBy") + "</td>");
			processHistoryInfoStr.append("<td class='datagrid-cell'>" +rb.getString("approval.agent")  + "</td>");
			processHistoryInfoStr.append("<td class='datagrid-cell'>" + rb.getString("approval.time") + "</td>");
			processHistoryInfoStr.append("<td class='datagrid-cell'>" + rb.getString("approval.opinion") + "</td>");
			processHistoryInfoStr.append("<td class='datagrid-cell'>" + rb.getString("approval.status") + "</td>");
			processHistoryInfoStr.append("</tr>");
			String agentIdName;
			String assigneeName;
			ProcessHistoryInfo tempHistoryInfo;
			String rowStyleName;
			//流程历史内容
			for (int i = 0; i < processHistoryInfos.size();i++) {
				rowStyleName = "GridAlternatingItem";
				// Row styles alternate by zero-based index: i=0 gives GridItem with sequence 1,
				// i=1 gives GridAlternatingItem with sequence 2, and i=2 gives GridItem again.
				if(i % 2 == 1)
				{
					rowStyleName = "GridAlternatingItem";
				}else {
					rowStyleName = "GridItem";
				}
				tempHistoryInfo = processHistoryInfos.get(i);
				agentIdName = "";
				// The agent and assignee names are only read when their ids are set; a null id
				// leaves the cell holding just &nbsp.
				if(tempHistoryInfo.getAgentId() == null){
					agentIdName = "";
				}else {
					agentIdName = tempHistoryInfo.getAgentIdName();
				}
				assigneeName = "";
				if(tempHistoryInfo.getAssignee() == null){
					assigneeName = "";
				}else {
					assigneeName = tempHistoryInfo.getAssigneeName();
				}

				processHistoryInfoStr.append("<tr class='"+ rowStyleName +"' align=center><td>" + (i+1) + "</td>");
					//用户名和被代理人名称
					processHistoryInfoStr.append("<td class='"+ rowStyleName +"'>" + StringEscapeUtils.escapeHtml(assigneeName) + "&nbsp</td>");
					processHistoryInfoStr.append("<td class='"+ rowStyleName +"'>" + StringEscapeUtils.escapeHtml(agentIdName) + "&nbsp</td>");
				processHistoryInfoStr.append("<td class='"+ rowStyleName +"'>");
				// The end time and comment type are written without HTML escaping, unlike the
				// names and the comment text (stored HTML-escaped, so unescaped first).
				processHistoryInfoStr.append(DateConvertUtil.dateToString(tempHistoryInfo.getEndTime()) + "&nbsp</td>");
				processHistoryInfoStr.append("<td class='"+ rowStyleName +"'>" + StringEscapeUtils.escapeHtml(StringEscapeUtils.unescapeHtml(tempHistoryInfo.getCommentContent())) + "&nbsp</td>");
				processHistoryInfoStr.append("<td class='"+ rowStyleName +"'>" + tempHistoryInfo.getCommentType() + "&nbsp</td>");
				processHistoryInfoStr.append("</tr>");
			}
			processHistoryInfoStr.append("</tbody>");
			processHistoryInfoStr.append("</table>");
		    processHistoryInfoStr.append("</div>");
		    str = processHistoryInfoStr.toString();
			pageContext.getOut().print(str);
			
			ApprocalAssistance.commitTransaction();
		} catch (IOException e) {
			ApprocalAssistance.rollbackTransaction();
			// An IOException is only logged, so the tag still returns EVAL_PAGE and the page
			// continues without the table.
			e.printStackTrace();
		} catch (RuntimeException e) {
			ApprocalAssistance.rollbackTransaction();
			// Failures from the query services also propagate to the page after the rollback.
			throw e;
		}
		return EVAL_PAGE;
	}

	/**
	 * Fetched from ServiceFactoryImpl's static accessor on every call, so the query service is
	 * obtained afresh on each render.
	 */
	private ServiceFactory getServiceFactory() {
		return ServiceFactoryImpl.getServiceFactory();

	}

}
