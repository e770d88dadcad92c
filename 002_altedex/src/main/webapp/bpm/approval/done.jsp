<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,com.altedex.widgets.workflow.model.Page,com.altedex.widgets.workflow.model.TaskItem" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% Page p = (Page) request.getAttribute("page");
   String ctx = request.getContextPath(); %>
<html><head><title>Done tasks</title></head>
<body>
<h2>Done tasks</h2>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Business</th><th>Record</th><th>Submitted by</th><th>Done</th><th>Process</th><th></th></tr>
<% if (p != null && p.getResult() != null) for (Object o : p.getResult()) { TaskItem t = (TaskItem) o; %>
  <tr class="task">
    <td><%= h(t.getBusinessName()) %></td>
    <td class="record"><%= h(t.getBusinessRecordId()) %></td>
    <td><%= h(t.getSubmitUser()) %></td>
    <td><%= h(t.getEndTime()) %></td>
    <td class="state"><%= h(t.getState()) %></td>
    <td><a href="<%= ctx %>/bpm/approval/action/Task_history.do?processInstanceId=<%= u(t.getProcessInstanceId()) %>&amp;taskId=<%= u(t.getId()) %>">History</a></td>
  </tr>
<% } %>
</table>
<%@ include file="pages.jspf" %>
</body></html>
