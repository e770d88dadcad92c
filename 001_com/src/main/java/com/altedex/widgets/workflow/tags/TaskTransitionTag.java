/*
 * Renders the action buttons for a workflow task: optional assign buttons, optional multi-user or
 * multi-agency selection buttons, and one submit button per outgoing transition. doStartTag reads
 * taskId from the request and writes the HTML that getTaskTransition builds inside one
 * ApprocalAssistance transaction.
 */
package com.altedex.widgets.workflow.tags;

import com.altedex.widgets.workflow.factory.ServiceFactory;
import com.altedex.widgets.workflow.factory.impl.ServiceFactoryImpl;
import com.altedex.widgets.workflow.model.TransitionInfo;
import com.altedex.widgets.workflow.provider.ApprocalAssistance;
import com.altedex.widgets.workflow.service.IWorkflowQueryService;
import com.altedex.widgets.workflow.utils.ComparatorTransition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 审批基本设置
 */
public class TaskTransitionTag extends TagSupport {

	/**serialVersionUID*/
	private static final long serialVersionUID = 1L;

	/**
	 * Numbers the submit buttons within one render. Because it is static, it is shared by every
	 * instance of the tag.
	 */
	private static int number = 1;

	/**
	 * The factory and the query service are resolved once at class load and shared by every
	 * instance.
	 */
	protected static ServiceFactory serviceFactory = ServiceFactoryImpl
			.getServiceFactory();

	protected static IWorkflowQueryService workflowQueryService = serviceFactory
			.getWorkflowQueryService();

	private boolean allowAssigned = false;

	public boolean isAllowAssigned() {
		return allowAssigned;
	}

	public void setAllowAssigned(boolean allowAssigned) {
		this.allowAssigned = allowAssigned;
	}

	public int doEndTag() throws JspException {
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doStartTag() throws JspException {

		String taskId = null;
		taskId = (pageContext.getRequest().getParameter("taskId"));
		if(StringUtils.isEmpty(taskId)){
			return EVAL_PAGE;
		}
		try {
			pageContext.getOut().write(getTaskTransition(taskId));
		} catch (IOException e) {
			e.printStackTrace();
		}

		return EVAL_PAGE;
	}

	private String getTaskTransition(String taskId){
		StringBuffer transitionStr = new StringBuffer();
		List<TransitionInfo> transitionNames = new ArrayList<TransitionInfo>();

		try {
			ApprocalAssistance.beginTransaction();
			transitionNames = workflowQueryService.getTaskTransitions(taskId);
			//对迁移列表进行排序
			Collections.sort(transitionNames,new ComparatorTransition());
			// An assign button, calling doAssignSigleUser with the transition name, is added for
			// each transition whose pass value is the string "true" and for which the service
			// enables an assign rule.
			if(allowAssigned){
				for (TransitionInfo transitionInfo : transitionNames) {
					//根据迁移名称获取当前节点是否需要分派操作者
					if("true".equals(transitionInfo.getPass())
							&&workflowQueryService.isEnableGetAssignRule(taskId,transitionInfo.getName(),"task")
							){
						transitionStr.append("<input class=\"sysBtn\" type=\"button\" id=\"btnAssign\"  value=\"\u6307\u6d3e\"  ");
						transitionStr.append("onclick=\"doAssignSigleUser(\'");
						transitionStr.append(escapeJsAttribute(transitionInfo.getName()) + "');\"/>");
					}
				}
			}
			// The state parameter adds at most one of the two selection buttons; any other value
			// adds neither.
			String state = pageContext.getRequest().getParameter("state");
			//按钮选择用户
			if("assignMultiUser".equals(state)){
				transitionStr.append("<input class=\"sysBtn\" type=\"button\" id=\"btnMultiUser\" ");
				transitionStr.append("value=\"\u9009\u62e9\u7528\u6237\"  onclick=\"doAssignMultiUser();\"/>");
			}
			//按钮选择单位
			if("assignMultiAgency".equals(state)){
				transitionStr.append("<input class=\"sysBtn\" type=\"button\" id=\"btnMultiAgency\" ");
				transitionStr.append("value=\"\u9009\u62e9\u5355\u4f4d\"  onclick=\"doAssignMultiAgency();\"/>");
			}
			//提交按钮
			for (TransitionInfo transitionInfo : transitionNames) {
				// Transitions without an activity name get no button. For example, two named
				// transitions yield ids tt_1 and tt_2, labelled with the escaped activity names
				// and calling doDone(name, pass).
				if(transitionInfo != null && transitionInfo.getActivityName() != null){
					transitionStr.append("&nbsp<input class=\"sysBtn\" type=\"button\"");
					transitionStr.append(" id=\"tt_" + (number++) + "\"" );
					transitionStr.append(" name=\"transition\"" + " value=\"");
					transitionStr.append(StringEscapeUtils.escapeHtml(transitionInfo.getActivityName()));
					transitionStr.append("\" onclick=\"doDone(\'" + escapeJsAttribute(transitionInfo.getName())
							+ "\',\'" + transitionInfo.getPass());
					transitionStr.append("\')\"/>");
				}
			}
			ApprocalAssistance.commitTransaction();
		} catch (Exception e) {
			// The transaction is rolled back, and the HTML appended before the failure is still
			// returned.
			ApprocalAssistance.rollbackTransaction();
			e.printStackTrace();
		}
		// Runs after both success and failure, so the next render starts again at tt_1.
		number = 1;
		return transitionStr.toString();
	}

	/**
	 * JavaScript escaping runs first, turning O'Neil into O\'Neil. HTML escaping then covers & and
	 * the double quote, which the browser decodes before the script runs.
	 */
	private static String escapeJsAttribute(String value) {
		return StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(value));
	}
}
