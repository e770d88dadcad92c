<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<html><head><title>Data types</title></head>
<body>
<%@ include file="../au/util.jspf" %>
<h2>Data types</h2>
<% List result = (List) request.getAttribute("result"); %>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>ID</th><th>Code</th><th>Name</th><th>Items (SQL)</th><th>Data object</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="type">
    <td class="id"><%= h(row.get("data_id")) %></td>
    <td class="code"><%= h(row.get("data_code")) %></td>
    <td class="name"><%= h(row.get("data_name")) %></td>
    <td><%= h(row.get("data_param")) %></td>
    <td><%= h(row.get("object_id")) %></td>
    <td><form method="post" action="<%= ctx %>/sys/data/DataType.do" style="display:inline">
        <input type="hidden" name="operant" value="3"/>
        <input type="hidden" name="data_id" value="<%= h(row.get("data_id")) %>"/>
        <input type="submit" value="Delete"/>
      </form></td>
  </tr>
<% } %>
</table>
<h3>Add or change a data type (by its ID)</h3>
<form method="post" action="<%= ctx %>/sys/data/DataType.do">
  <select name="operant"><option value="1">add</option><option value="2">change</option></select>
  ID <input type="text" name="data_id"/>
  Code <input type="text" name="data_code"/>
  Name <input type="text" name="data_name"/>
  <p>Items (SQL giving ID and NAME) <input type="text" name="data_param" size="60"/>
  Data object ID <input type="text" name="object_id"/></p>
  <input type="submit" value="Save"/>
</form>
</body></html>
