<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../util.jspf" %>
<% List result = (List) request.getAttribute("result");
   Map rights = result != null && !result.isEmpty() ? (Map) result.get(0) : new java.util.HashMap();
   boolean allow = "true".equals(rights.get("allow"));
   String ctx = request.getContextPath();
   String menuID = request.getParameter("menuID");
   String list = "&menuID=" + u(menuID) + "&startDate=" + u(request.getParameter("startDate")) + "&endDate=" + u(request.getParameter("endDate"))
       + "&under=" + u(request.getParameter("under")) + "&fileDesc=" + u(request.getParameter("fileDesc")) + "&m_userid=" + u(request.getAttribute("m_userid"));
   Object noFile = session.getAttribute("NOFILE");
   session.removeAttribute("NOFILE"); %>
<html><head><title>Download files</title></head>
<body>
<h2>Download files of catalogue <%= h(menuID) %></h2>
<p class="msg"><%= h(request.getAttribute("msg")) %><%= h(noFile) %></p>
<form method="post" action="<%= ctx %>/file/download/FileDownload.do">
  <input type="hidden" name="menuID" value="<%= h(menuID) %>"/>
  <input type="hidden" name="m_userid" value="<%= h(request.getAttribute("m_userid")) %>"/>
  From <input type="text" name="startDate" value="<%= h(request.getParameter("startDate")) %>"/>
  to <input type="text" name="endDate" value="<%= h(request.getParameter("endDate")) %>"/> (yyyy-MM-dd)
  <select name="under"><option value="off">this catalogue</option><option value="on" <%= "on".equals(request.getParameter("under")) ? "selected" : "" %>>with sub-catalogues</option></select>
  Description <input type="text" name="fileDesc" value="<%= h(request.getParameter("fileDesc")) %>"/>
  <input type="submit" value="Query"/>
</form>
<p>Read: <span class="allow"><%= h(rights.get("allow")) %></span>. <a href="<%= ctx %>/file/download/MenuQuery.do">Catalogues</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Catalogue</th><th>Plan</th><th>Date</th><th>Last upload</th><th>Version</th><th>File</th><th>Description</th><th>By</th></tr>
<% if (result != null) for (int i = 1; i < result.size(); i++) { Map row = (Map) result.get(i); %>
  <tr class="plan">
    <td><%= h(row.get("MENUID")) %></td>
    <td class="plan_name"><%= h(row.get("PLAN_NAME")) %></td>
    <td><%= h(row.get("PLAN_DATE")) %></td>
    <td><%= h(row.get("LAST_DATE")) %></td>
    <td class="version"><%= h(row.get("FV")) %></td>
    <td class="file_name"><% if (allow && row.get("FILE_ID") != null) { %><a href="<%= ctx %>/uploadServlet?flag=download&PLAN_ID=<%= u(row.get("PLAN_ID")) %>&MENUID=<%= u(row.get("MENUID")) %>&FILE_NAME=<%= u(row.get("FILE_NAME")) %><%= list %>"><%= h(row.get("FILE_NAME")) %></a><% } else { %><%= h(row.get("FILE_NAME")) %><% } %></td>
    <td><%= h(row.get("FILE_DESC")) %></td>
    <td><%= h(row.get("USER_NAME")) %></td>
  </tr>
<% } %>
</table>
</body></html>
