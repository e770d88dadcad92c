<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<%-- What an action left: rows found (agencies below an agency, records referring to it) or a located level code --%>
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
<% } else { %>
<p class="result"><%= h(result) %></p>
<% if (request.getParameter("qrycode") != null && result != null && !"nofind".equals(result)) { %>
<p><a href="<%= ctx %>/sys/base/agency/Agency.do#L<%= h(result) %>">Show in the tree</a></p>
<% } %>
<% } %>
<a href="javascript:history.back()">&lt;&lt;</a>
</body></html>
