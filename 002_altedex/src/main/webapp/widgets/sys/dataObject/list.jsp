<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<html><head><title>Data objects</title></head>
<body>
<%@ include file="../au/util.jspf" %>
<h2>Data objects</h2>
<% List result = (List) request.getAttribute("result"); %>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>ID</th><th>Name</th><th>Class (IDataList)</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="object">
    <td class="id"><%= h(row.get("id")) %></td>
    <td class="name"><%= h(row.get("name")) %></td>
    <td><%= h(row.get("object_class")) %></td>
    <td><form method="post" action="<%= ctx %>/sys/dataObject/DataObject.do" style="display:inline">
        <input type="hidden" name="operant" value="3"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form></td>
  </tr>
<% } %>
</table>
<h3>Add or change a data object (by its ID)</h3>
<form method="post" action="<%= ctx %>/sys/dataObject/DataObject.do">
  <select name="operant"><option value="1">add</option><option value="2">change</option></select>
  ID <input type="text" name="id"/>
  Name <input type="text" name="name"/>
  Class <input type="text" name="object_class" size="50" value="com.altedex.core2.authentic.DefaultSqlDataList"/>
  <input type="submit" value="Save"/>
</form>
</body></html>
