<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<html><head><title>Data-permission groups</title></head>
<body>
<%@ include file="../au/util.jspf" %>
<h2>Data-permission groups</h2>
<% List result = (List) request.getAttribute("result"); %>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Group ID</th><th>Name</th><th>Data type</th><th>Rule</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="group">
    <td class="id"><%= h(row.get("group_id")) %></td>
    <td class="name"><%= h(row.get("group_name")) %></td>
    <td><%= h(row.get("data_id")) %></td>
    <td><%= "0".equals(row.get("group_rule")) ? "all but the items" : "the items" %></td>
    <td>
      <a href="<%= ctx %>/sys/data/DataAuthorize_doQuery.do?data_id=<%= u(row.get("data_id")) %>&group_id=<%= u(row.get("group_id")) %>">Items</a>
      <form method="post" action="<%= ctx %>/sys/data/DataGroup.do" style="display:inline">
        <input type="hidden" name="operant" value="2"/>
        <input type="hidden" name="group_id" value="<%= h(row.get("group_id")) %>"/>
        <input type="text" name="group_name" value="<%= h(row.get("group_name")) %>"/>
        <input type="submit" value="Rename"/>
      </form>
      <form method="post" action="<%= ctx %>/sys/data/DataGroup.do" style="display:inline">
        <input type="hidden" name="operant" value="3"/>
        <input type="hidden" name="group_id" value="<%= h(row.get("group_id")) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
<h3>Add group</h3>
<form method="post" action="<%= ctx %>/sys/data/DataGroup.do">
  <input type="hidden" name="operant" value="1"/>
  Group ID <input type="text" name="group_id"/>
  Name <input type="text" name="group_name"/>
  Data type ID <input type="text" name="data_id"/>
  Rule <select name="group_rule"><option value="1">the items</option><option value="0">all but the items</option></select>
  <input type="submit" value="Add"/>
</form>
</body></html>
