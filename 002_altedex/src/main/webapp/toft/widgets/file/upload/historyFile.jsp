<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="/widgets/file/util.jspf" %>
<% List result = (List) request.getAttribute("result");
   String menuID = request.getParameter("menuID"); %>
<html><head><title>File history</title></head>
<body>
<h2>Files uploaded into plan <%= h(request.getParameter("planID")) %></h2>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Version</th><th>File</th><th>Description</th><th>Plan</th><th>Plan date</th><th>Last upload</th><th>By</th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="file">
    <td class="version"><%= h(row.get("FILE_VERSION")) %></td>
    <td class="file_name"><%= h(row.get("FILE_NAME")) %></td>
    <td><%= h(row.get("FILE_DESC")) %></td>
    <td><%= h(row.get("PLAN_NAME")) %></td>
    <td><%= h(row.get("PLAN_DATE")) %></td>
    <td><%= h(row.get("LAST_DATE")) %></td>
    <td><%= h(row.get("USER_NAME")) %></td>
  </tr>
<% } %>
</table>
<a href="<%= request.getContextPath() %>/file/upload/FileUpload.do?menuID=<%= u(menuID) %>&startDate=&endDate=&under=off&fileDesc=&m_userid=">Back to the upload list</a>
</body></html>
