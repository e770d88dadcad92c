<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<%-- What an action left: rows found (agencies below an agency, records referring to it) or a located level code;
     asked before a delete (parameter delete = the agency's id), the delete when there are no agencies below --%>
<% Object result = request.getAttribute("result"); %>
<html><head><title>Result</title></head>
<body>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<% if (result instanceof List) { %>
<p class="count"><%= ((List) result).size() %></p>
<table border="1" cellspacing="0" cellpadding="3">
<% for (Object o : (List) result) { %>
  <tr class="row"><td><%= h(o) %></td></tr>
<% } %>
</table>
<% String delete = request.getParameter("delete");
   if (delete != null && ((List) result).isEmpty()) {
       String from = (String) request.getAttribute("javax.servlet.forward.servlet_path"); %>
<form method="post" action="<%= ctx + from.substring(0, from.lastIndexOf('_')) %>.do">
  <input type="hidden" name="operant" value="3"/>
  <input type="hidden" name="id" value="<%= h(delete) %>"/>
  No agencies below it: <input type="submit" value="Delete"/>
</form>
<% } else if (delete != null) { %>
<p class="refused">The agencies above are below it: delete them first.</p>
<% } %>
<% } else { %>
<p class="result"><%= h(result) %></p>
<% if (request.getParameter("qrycode") != null && result != null && !"nofind".equals(result)) { %>
<p><a href="<%= ctx %>/sys/base/agency/Agency.do#L<%= h(result) %>">Show in the tree</a></p>
<% } %>
<% } %>
<a href="javascript:history.back()">&lt;&lt;</a>
</body></html>
