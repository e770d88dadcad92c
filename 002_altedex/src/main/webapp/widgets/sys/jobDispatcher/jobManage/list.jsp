<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath(); %>
<html><head><title>Jobs</title></head>
<body>
<h2>Jobs</h2>
<form method="post" action="<%= ctx %>/sys/jobDispatcher/jobManage/JobManage_query.do">
  Code <input type="text" name="queryJobManageCode" value="<%= h(request.getParameter("queryJobManageCode")) %>"/>
  Name <input type="text" name="queryJobManageName" value="<%= h(request.getParameter("queryJobManageName")) %>"/>
  <input type="submit" value="Search"/>
</form>
<p><a href="<%= ctx %>/widgets/sys/jobDispatcher/jobManage/form.jsp">Register a job</a>
 | <a href="<%= ctx %>/sys/jobDispatcher/schedule/TimeConfig.do">Timers</a>
 | <a href="<%= ctx %>/sys/jobDispatcher/lockManage/LockManage.do">Locks</a>
 | <a href="<%= ctx %>/ext2/quartz/moniter/web/JobExecutionMonitor_query.do">Executions</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Code</th><th>Name</th><th>Parameters</th><th>Class</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="job">
    <td class="code"><%= h(row.get("code")) %></td>
    <td class="name"><%= h(row.get("name")) %></td>
    <td class="param"><%= h(row.get("param")) %></td>
    <td class="clazz"><%= h(row.get("clazz")) %></td>
    <td>
      <a href="<%= ctx %>/widgets/sys/jobDispatcher/jobManage/form.jsp?id=<%= u(row.get("id")) %>&code=<%= u(row.get("code")) %>&name=<%= u(row.get("name")) %>&param=<%= u(row.get("param")) %>&clazz=<%= u(row.get("clazz")) %>">Edit</a>
      <a href="<%= ctx %>/sys/jobDispatcher/schedule/TimeConfig_openWindow.do?jobid=<%= u(row.get("id")) %>">Add timer</a>
      <form method="post" action="<%= ctx %>/sys/jobDispatcher/jobManage/JobManage.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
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
