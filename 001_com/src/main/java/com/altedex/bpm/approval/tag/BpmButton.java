/*
 * JSP tag that renders one button per transition of the task named by the taskId request
 * parameter. Each button calls the page's jbpm_submit with the task id, the proxyUser parameter
 * and the transition name. With no taskId, or no such task, it renders an empty string.
 */
package com.altedex.bpm.approval.tag;

import com.altedex.bpm.approval.service.WorkflowService;
import com.altedex.ui.tags.CoreTagStartSupport;
import com.altedex.widgets.workflow.model.TransitionInfo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.jbpm.api.task.Task;

public class BpmButton extends CoreTagStartSupport{



	protected String initValue() {
		try {

			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			return getHTML(request);

		}
		catch(Exception ex){
			ex.printStackTrace();
			// On failure, the HTML-escaped exception message becomes the tag output.
			return StringEscapeUtils.escapeHtml(ex.getMessage());
		}

	}
	private String getHTML(HttpServletRequest request) {
		String id = "";
		String taskId = request.getParameter("taskId");
		if (taskId!=null) {
			String proxyUser =  request.getParameter("proxyUser");
	        StringBuffer sb = new StringBuffer();
	        WorkflowService.beginTransaction();
	        try {
	        // A non-numeric taskId throws, the transaction is still closed below, and initValue
	        // returns the exception message.
	        Task task = WorkflowService.findTaskInstance(Long.parseLong(taskId));
	        if (task!=null) {
	        	// Transitions are fetched with the same string id that was parsed for the task
	        	// lookup.
	        	List transitions = WorkflowService.getTaskTransitions(taskId);
		        for (int i=0;i<transitions.size();i++) {
		          TransitionInfo info = (TransitionInfo)transitions.get(i);
		    	  String textareaId = "";
		    	  if ("true".equals(info.getPass())) {
		    		  textareaId = "";
		    	  }else{
		    		  textareaId ="";
		    	  }
		        	String transitionName = "";
		    	  // A transition without a name passes '' to jbpm_submit.
		    	  if (info.getName()==null) {
		    		  transitionName = "";
					}else{
						transitionName = info.getName();
					}
		    	  // proxyUser is first JavaScript-escaped and then HTML-escaped, because it sits
		    	  // in a JavaScript string inside an onclick attribute. The activity name and
		    	  // transition name are written as they are.
		    	  sb.append("\n\t<input type=Button Class='OperBtn2' id='"+textareaId+"' name='"+textareaId+"' value='"+info.getActivityName()+"' onclick=\"jbpm_submit('"+task.getId()+"','"+StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(proxyUser))+"','"+transitionName+"')\"/>");

		      }

		        id = sb.toString();
	        }
	        } finally {
	        WorkflowService.commit();
	        }
		}
        // Holds "" unless a task was found.
        return id;

	}
	public String getUser(String user){
		return user;
	}
}
