<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<%-- Code values: all, or those of the code type id (findBudget) with a form to add one --%>
<% List result = (List) request.getAttribute("result");
   String type = request.getParameter("id"); %>
<html><head><title>Business codes</title></head>
<body>
<h2>Business codes <%= h(request.getParameter("name")) %></h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Type</th><th>Code</th><th>Name</th><th>Description</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="code">
    <td><%= h(row.get("referencename")) %></td>
    <td class="codevalue"><%= h(row.get("code")) %></td>
    <td class="lablename"><%= h(row.get("lablename")) %></td>
    <td><%= h(row.get("description")) %></td>
    <td>
      <a href="<%= ctx %>/sys/base/code/CodeInt_SelectDetail.do?id=<%= u(row.get("id")) %>">Edit</a>
      <form method="post" action="<%= ctx %>/sys/base/code/CodeInt_delCode.do" style="display:inline">
        <input type="hidden" name="operant" value="6"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
<% if (type != null && type.length() > 0) { %>
<h3>Add code</h3>
<form method="post" action="<%= ctx %>/sys/base/code/CodeInt.do">
  <input type="hidden" name="operant" value="1"/>
  <input type="hidden" name="referenceid" value="<%= h(type) %>"/>
  <input type="hidden" name="status" value="1"/>
  <input type="hidden" name="flag" value="1"/>
  Code <input type="text" name="code"/> Name <input type="text" name="lablename"/> Description <input type="text" name="description"/>
  <input type="submit" value="Add"/>
</form>
<% } %>
<p><a href="<%= ctx %>/sys/base/code/CodeInt_createTree.do">Code types</a></p>
</body></html>
