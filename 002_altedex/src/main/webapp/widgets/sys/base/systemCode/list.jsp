<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<%-- The values of the system code type id, with a form to add one --%>
<% List result = (List) request.getAttribute("result");
   String type = request.getParameter("id"); %>
<html><head><title>System codes</title></head>
<body>
<h2>System codes <%= h(request.getParameter("name")) %></h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Code</th><th>Name</th><th>Description</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="code">
    <td class="codevalue"><%= h(row.get("code")) %></td>
    <td class="lablename"><%= h(row.get("lablename")) %></td>
    <td><%= h(row.get("description")) %></td>
    <td>
      <a href="<%= ctx %>/sys/base/systemCode/SCodeInt_SysCodeAdd.do?id=<%= u(row.get("id")) %>&referenceid=<%= u(type) %>">Edit</a>
      <form method="post" action="<%= ctx %>/sys/base/systemCode/SCodeInt_SysCodeDel.do" style="display:inline">
        <input type="hidden" name="operant" value="6"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
<h3>Add code</h3>
<form method="post" action="<%= ctx %>/sys/base/systemCode/SCodeInt.do">
  <input type="hidden" name="operant" value="1"/>
  <input type="hidden" name="referenceid" value="<%= h(type) %>"/>
  <input type="hidden" name="status" value="1"/>
  <input type="hidden" name="flag" value="1"/>
  Code <input type="text" name="code"/> Name <input type="text" name="lablename"/> Description <input type="text" name="description"/>
  <input type="submit" value="Add"/>
</form>
<p><a href="<%= ctx %>/sys/base/systemCode/SCodeInt.do">Code types</a></p>
</body></html>
