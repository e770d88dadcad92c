<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<% List result = (List) request.getAttribute("result"); %>
<html><head><title>Customers and suppliers</title></head>
<body>
<h2>Customers and suppliers</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<form method="post" action="<%= ctx %>/sys/base/custProvider/CProviderManage_doQuery.do">
  Code <input type="text" name="qOrgCode" value="<%= h(request.getParameter("qOrgCode")) %>"/>
  Name <input type="text" name="qOrgName" value="<%= h(request.getParameter("qOrgName")) %>"/>
  <input type="submit" value="Query"/>
</form>
<p><a href="<%= ctx %>/widgets/sys/base/custProvider/form.jsp">Add</a>
   <a href="<%= ctx %>/widgets/sys/base/import.jsp?action=/sys/base/custProvider/CProviderManage_importCustprovider.do">Import from Excel</a>
   <a href="<%= ctx %>/sys/base/custProvider/CProviderAccount.do">All bank accounts</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Code</th><th>Name</th><th>Short name</th><th>Type</th><th>Contact</th><th>Tel</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o;
     StringBuilder edit = new StringBuilder(ctx + "/widgets/sys/base/custProvider/form.jsp?x=");
     for (String k : new String[] { "id", "orgcode", "orgname", "orgshortname", "orgenname", "orgtype", "creditrank", "offaddress", "orgpeople", "tel", "connectionpeople", "email", "memo" })
         edit.append('&').append(k).append('=').append(u(row.get(k))); %>
  <tr class="customer">
    <td class="orgcode"><%= h(row.get("orgcode")) %></td>
    <td class="orgname"><%= h(row.get("orgname")) %></td>
    <td><%= h(row.get("orgshortname")) %></td>
    <td><%= h(row.get("orgtype")) %></td>
    <td><%= h(row.get("connectionpeople")) %></td>
    <td><%= h(row.get("tel")) %></td>
    <td>
      <a href="<%= edit %>">Edit</a>
      <a href="<%= ctx %>/sys/base/custProvider/CProviderAccount_doQuery.do?id=<%= u(row.get("id")) %>">Bank accounts</a>
      <form method="post" action="<%= ctx %>/sys/base/custProvider/CProviderManage.do" style="display:inline">
        <input type="hidden" name="operant" value="6"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="hidden" name="status" value="0"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
</body></html>
