<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<%-- Excel (.xls) import: the form posts the file to the import action (parameter action, or the action that came back here);
     after a refused file the action's errorMessage shows --%>
<% String action = request.getParameter("action");
   if (action == null)
       action = ((String) request.getAttribute("javax.servlet.forward.servlet_path")); %>
<html><head><title>Import</title></head>
<body>
<h2>Import</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<p class="errorMessage"><%= h(request.getAttribute("errorMessage")) %></p>
<form method="post" enctype="multipart/form-data" action="<%= ctx + h(action) %>">
  <input type="file" name="file"/>
  <input type="submit" value="Import"/>
</form>
<a href="javascript:history.back()">&lt;&lt;</a>
</body></html>
