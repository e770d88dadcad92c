<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../util.jspf" %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath(); %>
<html><head><title>Catalogue plans</title></head>
<body>
<h2>Catalogue plans: choose a catalogue</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Code</th><th>Catalogue</th><th>Strategy</th><th>Custodian</th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; String code = (String) row.get("CODE"); %>
  <tr class="menu">
    <td><%= h(code) %></td>
    <td class="name"><% for (int i = 4; code != null && i < code.length(); i += 4) { %>&nbsp;&nbsp;<% } %><a href="<%= ctx %>/file/plan/PlanQuery.do?menuId=<%= u(code) %>&startDate=&endDate="><%= h(row.get("NAME")) %></a></td>
    <td><%= h(row.get("TACTNAME")) %></td>
    <td><%= h(row.get("LOGINNAME")) %></td>
  </tr>
<% } %>
</table>
</body></html>
