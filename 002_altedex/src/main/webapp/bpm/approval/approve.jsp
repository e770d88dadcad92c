<%@ page contentType="text/html; charset=UTF-8" import="org.jbpm.pvm.internal.task.TaskImpl" %>
<%@ taglib uri="/WEB-INF/tld/workflow.tld" prefix="bpm" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% TaskImpl task = (TaskImpl) request.getAttribute("task");
   String ctx = request.getContextPath(); %>
<html><head><title>Approval</title>
<script type="text/javascript">
function jbpm_submit(taskId, proxyUser, transition) {
  var form = document.getElementById('jbpm_form');
  form.transition.value = transition;
  form.submit();
}
</script></head>
<body>
<h2>Approval</h2>
<p><%= h(task.getBusinessName()) %> <span class="record"><%= h(task.getBusinessRecordId()) %></span>, step <%= h(task.getActivityName()) %>
<% if (task.getUrl() != null && task.getUrl().length() > 0) { %>
 <a href="<%= ctx %><%= h(task.getUrl()) %><%= task.getUrl().indexOf('?') < 0 ? "?" : "&amp;" %>businessRecordId=<%= u(task.getBusinessRecordId()) %>">Record</a>
<% } %></p>
<form id="jbpm_form" method="post" action="<%= ctx %>/bpm/approval/action/JbpmOperate_submit.do">
  <input type="hidden" name="taskId" value="<%= h(task.getId()) %>"/>
  <input type="hidden" name="proxyUser" value="<%= h(request.getParameter("proxyUser")) %>"/>
  <input type="hidden" name="transition" value=""/>
  <p>Advice:<br/><bpm:advice rows="4" cols="60"/></p>
  <p><bpm:button/></p>
</form>
<h3>History</h3>
<bpm:hisAdvice/>
</body></html>
