<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<% List result = (List) request.getAttribute("result"); %>
<html><head><title>Business functions</title></head>
<body>
<h2>Business functions</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Code</th><th>Name</th><th>Description</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="function">
    <td class="code"><%= h(row.get("code")) %></td>
    <td class="name"><%= h(row.get("name")) %></td>
    <td><%= h(row.get("description")) %></td>
    <td>
      <form method="post" action="<%= ctx %>/sys/business/BusinessFuctionIdentfy.do" style="display:inline">
        <input type="hidden" name="operant" value="2"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="text" name="code" value="<%= h(row.get("code")) %>"/>
        <input type="text" name="name" value="<%= h(row.get("name")) %>"/>
        <input type="text" name="description" value="<%= h(row.get("description")) %>"/>
        <input type="submit" value="Save"/>
      </form>
      <form method="post" action="<%= ctx %>/sys/business/BusinessFuctionIdentfy.do" style="display:inline">
        <input type="hidden" name="operant" value="3"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
<h3>Register a business function</h3>
<form method="post" action="<%= ctx %>/sys/business/BusinessFuctionIdentfy.do">
  <input type="hidden" name="operant" value="1"/>
  Code <input type="text" name="code"/> Name <input type="text" name="name"/> Description <input type="text" name="description"/>
  <input type="submit" value="Register"/>
</form>
</body></html>
