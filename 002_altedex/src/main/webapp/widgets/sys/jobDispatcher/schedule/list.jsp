<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String d(Object v) { return v instanceof java.util.Date ? new java.text.SimpleDateFormat("yyyy-MM-dd").format((java.util.Date) v) : h(v); } %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String base = ctx + "/sys/jobDispatcher/schedule/TimeConfig"; %>
<html><head><title>Timers</title></head>
<body>
<h2>Timers</h2>
<form method="post" action="<%= base %>_query.do">
  Code <input type="text" name="code" value="<%= h(request.getParameter("code")) %>"/>
  Name <input type="text" name="name" value="<%= h(request.getParameter("name")) %>"/>
  <input type="submit" value="Search"/>
</form>
<p><a href="<%= base %>_openWindow.do">Add timer</a>
 | <a href="<%= ctx %>/sys/jobDispatcher/jobManage/JobManage.do">Jobs</a>
 | <a href="<%= ctx %>/sys/jobDispatcher/lockManage/LockManage.do">Locks</a>
 | <a href="<%= ctx %>/ext2/quartz/moniter/web/JobExecutionMonitor_query.do">Executions</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Code</th><th>Name</th><th>Job</th><th>Start date</th><th>End date</th><th>State</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; String id = h(row.get("id")); boolean on = "1".equals(row.get("flag")); %>
  <tr class="timer">
    <td class="code"><%= h(row.get("code")) %></td>
    <td class="name"><%= h(row.get("name")) %></td>
    <td class="jobname"><%= h(row.get("jobname")) %></td>
    <td><%= d(row.get("startdate")) %></td>
    <td><%= d(row.get("enddate")) %></td>
    <td class="flag"><%= on ? "started" : "stopped" %></td>
    <td>
      <a href="<%= base %>_openWindow.do?id=<%= id %>">Edit</a>
      <form method="post" action="<%= base %><%= on ? "_doStop" : "_doStart" %>.do" style="display:inline">
        <input type="hidden" name="id" value="<%= id %>"/>
        <input type="submit" value="<%= on ? "Stop" : "Start" %>"/>
      </form>
      <form method="post" action="<%= base %>_doDelete.do" style="display:inline">
        <input type="hidden" name="id" value="<%= id %>"/>
        <input type="hidden" name="isRun" value="<%= on ? "1" : "0" %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
<pm:pageMakerStart/>
<pm:pageMaker/>
<pm:pageMakerEnd/>
</body></html>
