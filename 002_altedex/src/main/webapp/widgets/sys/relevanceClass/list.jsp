<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<html><head><title>Relevance classes</title></head>
<body>
<%@ include file="../au/util.jspf" %>
<h2>Relevance classes</h2>
<% List result = (List) request.getAttribute("result"); %>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>ID</th><th>Code</th><th>Name</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="class">
    <td class="id"><%= h(row.get("id")) %></td>
    <td class="code"><%= h(row.get("code")) %></td>
    <td class="name"><%= h(row.get("name")) %></td>
    <td><form method="post" action="<%= ctx %>/sys/relevanceClass/RelevanceClass.do" style="display:inline">
        <input type="hidden" name="operant" value="update"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="text" name="name" value="<%= h(row.get("name")) %>"/>
        <input type="submit" value="Rename"/>
      </form>
      <form method="post" action="<%= ctx %>/sys/relevanceClass/RelevanceClass.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form></td>
  </tr>
<% } %>
</table>
<h3>Add class</h3>
<form method="post" action="<%= ctx %>/sys/relevanceClass/RelevanceClass.do">
  <input type="hidden" name="operant" value="insert"/>
  Code <input type="text" name="code"/>
  Name <input type="text" name="name"/>
  <input type="submit" value="Add"/>
</form>
</body></html>
