<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<html><head><title>Users</title></head>
<body>
<%@ include file="../util.jspf" %>
<h2>Users</h2>
<% List result = (List) request.getAttribute("result");
   if (request.getAttribute("importSccuess") != null) { %><p class="imported">Users imported from the employees.</p><% } %>
<form method="get" action="<%= ctx %>/sys/au/user/User.do">
  Name <input type="text" name="queryName" value="<%= h(request.getParameter("queryName")) %>"/>
  Agency <input type="text" name="queryAgency" value="<%= h(request.getParameter("queryAgency")) %>"/>
  <input type="submit" value="Search"/>
</form>
<p><a href="<%= ctx %>/widgets/sys/au/user/form.jsp">Add user</a></p>
<form method="post" action="<%= ctx %>/sys/au/user/User_importUser.do"><input type="submit" value="Import users from employees"/></form>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>ID</th><th>Code</th><th>Name</th><th>Login name</th><th>Agency</th><th>E-mail</th><th>Enabled</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; boolean on = "1".equals(row.get("flag")); %>
  <tr class="user">
    <td class="id"><%= h(row.get("id")) %></td>
    <td class="code"><%= h(row.get("code")) %></td>
    <td class="name"><%= h(row.get("name")) %></td>
    <td class="loginname"><%= h(row.get("loginname")) %></td>
    <td><%= h(row.get("orgname")) %></td>
    <td><%= h(row.get("email")) %></td>
    <td class="flag"><%= on ? "yes" : "no" %></td>
    <td>
      <a href="<%= ctx %>/widgets/sys/au/user/form.jsp?id=<%= u(row.get("id")) %>&code=<%= u(row.get("code")) %>&name=<%= u(row.get("name")) %>&loginname=<%= u(row.get("loginname")) %>&email=<%= u(row.get("email")) %>&orgid=<%= u(row.get("orgid")) %>&usbkey=<%= u(row.get("usbkey")) %>">Edit</a>
      <a href="<%= ctx %>/sys/au/user/User_createTree.do?id=<%= u(row.get("id")) %>">Roles</a>
      <form method="post" action="<%= ctx %>/sys/au/user/User_userRun.do" style="display:inline">
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="hidden" name="optType" value="1"/>
        <input type="hidden" name="tempFlag" value="<%= on ? "0" : "1" %>"/>
        <input type="submit" value="<%= on ? "Disable" : "Enable" %>"/>
      </form>
      <form method="post" action="<%= ctx %>/sys/au/user/User.do" style="display:inline">
        <input type="hidden" name="operant" value="6"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="hidden" name="status" value="0"/>
        <input type="hidden" name="email" value="<%= h(row.get("email")) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
<pm:pageMakerStart/>
<pm:pageMaker/>
<pm:pageMakerEnd/>
</body></html>
