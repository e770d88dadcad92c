/*
 * JSP tag rendering a localized approval-history table. History comes from the taskId request
 * parameter or, when that is empty, from processInstanceId. Each ProcessHistoryInfo becomes a row
 * with sequence number, assignee, agent, end time, comment and comment type. Header text comes
 * from the i18n.sys.workFlow bundle for the session's locale key, with zh_CN when none is set.
 * When neither parameter is given, only the header row is rendered.
 */
package com.altedex.bpm.approval.tag;

import com.altedex.bpm.approval.service.WorkflowService;
import com.altedex.ui.tags.CoreTagStartSupport;
import com.altedex.ui.tags.i18n.I18nTag;
import com.altedex.utils.message.LocalizedMessageUtil;
import com.altedex.widgets.workflow.model.ProcessHistoryInfo;
import com.altedex.widgets.workflow.utils.DateConvertUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class BpmHisAdvice extends CoreTagStartSupport{


	protected String initValue() {
		try {

			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			return getHTML(request);

		}

		catch(Exception ex){
			ex.printStackTrace();
			// On failure, the exception message itself becomes the tag output.
			return ex.getMessage();
		}
	}

	private String getHTML(HttpServletRequest request){
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		String id = "";
		// The transaction is opened before any lookup and committed once the table is built or
		// building it fails.
		WorkflowService.beginTransaction();
		try {
        String taskId = request.getParameter("taskId");
        String processInstanceId = request.getParameter("processInstanceId");
        String localKey = (String) pageContext.getSession().getAttribute(
				I18nTag.LOCAL_KEY);
		// A missing or empty session key falls back to zh_CN before the bundle is loaded.
		if (localKey == null || "".equals(localKey)) {
			localKey = "zh_CN";
		}
		ResourceBundle rb = ResourceBundle.getBundle(
				"i18n.sys.workFlow", LocalizedMessageUtil.localeFromString(
						localKey, pageContext.getRequest().getLocale()));
        List taskInstances = new ArrayList();
        // taskId takes precedence when both parameters are present.
        if (StringUtils.isNotEmpty(taskId)) {
	        taskInstances = WorkflowService.findAllTaskInstance(taskId);
		}else if (StringUtils.isNotEmpty(processInstanceId)) {
			taskInstances = WorkflowService.findAllTaskInstanceByProcessInstanceId(processInstanceId);
		}
        StringBuffer sb = new StringBuffer();
        sb.append("<div  class=\"InnerDiv\">");
        sb.append("<table borer=1>");
        sb.append("<tr class='GridHeader' align=center><td>"+rb.getString("approval.sequence")+"</td>");
        sb.append("<td class='GridHeader'>"+rb.getString("approval.approvedBy")+"</td>");
        sb.append("<td class='GridHeader'>"+rb.getString("approval.agent")+"</td>");
        sb.append("<td class='GridHeader'>"+rb.getString("approval.time") +"</td>");
        sb.append("<td class='GridHeader'>"+rb.getString("approval.opinion")+"</td>");
        sb.append("<td class='GridHeader'>"+rb.getString("approval.status")+"</td>");
        sb.append("</tr>");
        String taskInstanceUserId = null;
        String taskInstanceUserName = null;
        String taskInstanceAdvice = null;
        String taskInstanceType = null;
        String agentName = null;

        for (int i=0;i<taskInstances.size();i++) {
            String rowClass = "GridAlternatingItem";

            // Rows alternate by index: i=0 gives GridItem, i=1 gives GridAlternatingItem, i=2
            // gives GridItem again.
            if(i%2==1){
            	rowClass = "GridAlternatingItem";
            }else{
            	rowClass ="GridItem";
            }
			ProcessHistoryInfo info = (ProcessHistoryInfo)taskInstances.get(i);
			// Display names are shown only when the matching id is set; a null agent or assignee
			// id yields an empty cell.
			agentName = info.getAgentId()==null?"":info.getAgentIdName();
			taskInstanceUserName = info.getAssignee()==null?"":info.getAssigneeName();
			// The sequence column is 1-based, so the first history entry shows 1.
			sb.append("<tr class='"+rowClass+"' align=center><td>"+(i+1)+"</td>");
			sb.append("<td class='"+rowClass+"'>" +StringEscapeUtils.escapeHtml(taskInstanceUserName)+"&nbsp</td>");
			sb.append("<td class='"+rowClass+"'>" +StringEscapeUtils.escapeHtml(agentName)+"&nbsp</td>");
			sb.append("<td class='"+rowClass+"'>");
			Date date = info.getEndTime();
			// Formatting of the end time is left to DateConvertUtil.
			String endTime = DateConvertUtil.dateToString(date);
			sb.append(endTime+"&nbsp</td>");
			// The comment is stored HTML-escaped (WorkflowServiceImpl.completeTask): unescaped before escaping it for the page
			sb.append("<td class='"+rowClass+"'>" +StringEscapeUtils.escapeHtml(StringEscapeUtils.unescapeHtml(info.getCommentContent()))+"&nbsp</td>");
			// The comment type is HTML-escaped once, as stored.
			sb.append("<td class='"+rowClass+"'>" +StringEscapeUtils.escapeHtml(info.getCommentType())+"&nbsp</td>");
			sb.append("</tr>");

	     }
        sb.append("</table>");
        sb.append("</div>");
        id = sb.toString();
		} finally {
        // Runs whether or not building the table threw; an exception then propagates to initValue
        // after the commit.
        WorkflowService.commit();
		}

        return id;

	}

}
