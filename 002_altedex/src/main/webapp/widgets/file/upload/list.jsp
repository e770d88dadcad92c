<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../util.jspf" %>
<% List result = (List) request.getAttribute("result");
   Map rights = result != null && !result.isEmpty() ? (Map) result.get(0) : new java.util.HashMap();
   boolean write = "true".equals(rights.get("write"));
   String ctx = request.getContextPath();
   String menuID = request.getParameter("menuID");
   String fileLength = "", tactType = "";
   if (result != null && result.size() > 1) { Map first = (Map) result.get(1); fileLength = h(first.get("FILE_LENGTH")); tactType = h(first.get("TACT_TYPE")); } %>
<html><head><title>Upload files</title></head>
<body>
<h2>Upload files to catalogue <%= h(menuID) %></h2>
<p class="msg"><%= h(request.getAttribute("msg")) %><%= h(request.getAttribute("message")) %></p>
<form method="post" action="<%= ctx %>/file/upload/FileUpload.do">
  <input type="hidden" name="menuID" value="<%= h(menuID) %>"/>
  <input type="hidden" name="m_userid" value="<%= h(request.getAttribute("m_userid")) %>"/>
  From <input type="text" name="startDate" value="<%= h(request.getParameter("startDate")) %>"/>
  to <input type="text" name="endDate" value="<%= h(request.getParameter("endDate")) %>"/> (yyyy-MM-dd)
  <select name="under"><option value="off">this catalogue</option><option value="on" <%= "on".equals(request.getParameter("under")) ? "selected" : "" %>>with sub-catalogues</option></select>
  Description <input type="text" name="fileDesc" value="<%= h(request.getParameter("fileDesc")) %>"/>
  <input type="submit" value="Query"/>
</form>
<p>Read: <span class="allow"><%= h(rights.get("allow")) %></span>, write: <span class="write"><%= h(rights.get("write")) %></span>.
<% if (write) { %>
  <a href="<%= ctx %>/uploadServlet?flag=toAddOut&menuID=<%= u(menuID) %>&fileLength=<%= u(fileLength) %>&tactType=<%= u(tactType) %>&planName=">Upload outside a plan</a>
<% } %>
  <a href="<%= ctx %>/file/upload/MenuQuery.do">Catalogues</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Catalogue</th><th>Plan</th><th>Date</th><th>Last upload</th><th>Version</th><th>File</th><th>Description</th><th>By</th><th></th></tr>
<% if (result != null) for (int i = 1; i < result.size(); i++) { Map row = (Map) result.get(i); %>
  <tr class="plan">
    <td><%= h(row.get("MENUID")) %></td>
    <td class="plan_name"><%= h(row.get("PLAN_NAME")) %></td>
    <td><%= h(row.get("PLAN_DATE")) %></td>
    <td><%= h(row.get("LAST_DATE")) %></td>
    <td class="version"><%= h(row.get("FV")) %></td>
    <td class="file_name"><%= h(row.get("FILE_NAME")) %></td>
    <td><%= h(row.get("FILE_DESC")) %></td>
    <td><%= h(row.get("USER_NAME")) %></td>
    <td>
<% if (write) { %>
      <a href="<%= ctx %>/uploadServlet?flag=toAdd&menuID=<%= u(row.get("MENUID")) %>&planID=<%= u(row.get("PLAN_ID")) %>&planName=<%= u(row.get("PLAN_NAME")) %>&tactType=<%= u(row.get("TACT_TYPE")) %>&fileLength=<%= u(row.get("FILE_LENGTH")) %>&innerTact=<%= u(row.get("INNER_TACT")) %>">Upload</a>
<% } %>
      <a href="<%= ctx %>/uploadServlet?flag=hisFile&menuID=<%= u(row.get("MENUID")) %>&planID=<%= u(row.get("PLAN_ID")) %>">History</a>
    </td>
  </tr>
<% } %>
</table>
</body></html>
