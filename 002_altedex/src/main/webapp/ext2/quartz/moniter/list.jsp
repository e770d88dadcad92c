<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String base = ctx + "/ext2/quartz/moniter/web/JobExecutionMonitor"; %>
<html><head><title>Job executions</title></head>
<body>
<h2>Job executions</h2>
<p>Saving executions: <span class="saving"><%= "true".equals(request.getAttribute("isSaveJobExecutionInfo")) ? "on" : "off" %></span>
  <form method="post" action="<%= base %>_toggleSaveJobExecutionInfo.do" style="display:inline"><input type="submit" value="Switch"/></form>
  <form method="post" action="<%= base %>_clearJobExecutionInfo.do" style="display:inline"><input type="submit" value="Clear all"/></form></p>
<form method="post" action="<%= base %>_query.do">
  Timer <input type="text" name="q_trigger_name" value="<%= h(request.getParameter("q_trigger_name")) %>"/>
  <input type="submit" value="Search"/>
  <a href="<%= ctx %>/sys/jobDispatcher/schedule/TimeConfig.do">Timers</a>
</form>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Job</th><th>Timer</th><th>Fired</th><th>Run time (ms)</th><th>Previous</th><th>Next</th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="execution">
    <td class="job"><%= h(row.get("JOB_NAME")) %></td>
    <td class="timer"><%= h(row.get("TRIGGER_NAME")) %></td>
    <td><%= h(row.get("FIRE_TIME")) %></td>
    <td><%= h(row.get("JOB_RUN_TIME")) %></td>
    <td><%= h(row.get("PREVIOUS_FIRE_TIME")) %></td>
    <td><%= h(row.get("NEXT_FIRE_TIME")) %></td>
  </tr>
<% } %>
</table>
<pm:pageMakerStart/>
<pm:pageMaker/>
<pm:pageMakerEnd/>
</body></html>
