<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<html><head><title>Relevance relations</title></head>
<body>
<%@ include file="../au/util.jspf" %>
<h2>Relevance relations</h2>
<% List result = (List) request.getAttribute("result"); %>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>ID</th><th>Class</th><th>Code</th><th>Name</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="relevance">
    <td class="id"><%= h(row.get("id")) %></td>
    <td class="class"><%= h(row.get("classname")) %></td>
    <td class="code"><%= h(row.get("code")) %></td>
    <td class="name"><%= h(row.get("name")) %></td>
    <td><form method="post" action="<%= ctx %>/sys/relevance/Relevance.do" style="display:inline">
        <input type="hidden" name="operant" value="update"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="text" name="name" value="<%= h(row.get("name")) %>"/>
        <input type="submit" value="Rename"/>
      </form>
      <form method="post" action="<%= ctx %>/sys/relevance/Relevance.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form></td>
  </tr>
<% } %>
</table>
<h3>Add relation</h3>
<form method="post" action="<%= ctx %>/sys/relevance/Relevance.do">
  <input type="hidden" name="operant" value="insert"/>
  Class ID <input type="text" name="class_id"/>
  Code <input type="text" name="code"/>
  Name <input type="text" name="name"/>
  <input type="submit" value="Add"/>
</form>
</body></html>
