<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,com.altedex.widgets.workflow.model.Page,com.altedex.widgets.workflow.model.TaskItem" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% Page p = (Page) request.getAttribute("page");
   String ctx = request.getContextPath(); %>
<html><head><title>To-do tasks</title></head>
<body>
<h2>To-do tasks</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<form method="post" action="<%= ctx %>/bpm/approval/action/JbpmOperate_submit.do">
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th></th><th>Business</th><th>Record</th><th>Step</th><th>Created</th><th></th></tr>
<% if (p != null && p.getResult() != null) for (Object o : p.getResult()) { TaskItem t = (TaskItem) o; %>
  <tr class="task">
    <td><input type="checkbox" name="taskId" value="<%= h(t.getId()) %>"/><input type="hidden" name="proxyUser" value=""/></td>
    <td><%= h(t.getBusinessName()) %></td>
    <td class="record"><%= h(t.getBusinessRecordId()) %></td>
    <td><%= h(t.getActivityName()) %></td>
    <td><%= h(t.getCreateTime()) %></td>
    <td><a href="<%= ctx %>/bpm/approval/action/Task_approve.do?taskId=<%= h(t.getId()) %>">Approve</a></td>
  </tr>
<% } %>
</table>
<p>Advice for the selected tasks:<br/><textarea name="jbpm_advice" rows="3" cols="60"></textarea><br/>
<button type="submit" name="pass" value="true">Approve selected</button>
<button type="submit" name="pass" value="false">Refuse selected</button></p>
</form>
<%@ include file="pages.jspf" %>
</body></html>
