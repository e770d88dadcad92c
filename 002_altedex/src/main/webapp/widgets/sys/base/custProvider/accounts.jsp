<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<%-- Bank accounts: all, or those of the customer id / of the customer code orgcode (doQuery) --%>
<% List result = (List) request.getAttribute("result");
   String customer = request.getParameter("id"); %>
<html><head><title>Bank accounts of customers</title></head>
<body>
<h2>Bank accounts of customers</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<form method="post" action="<%= ctx %>/sys/base/custProvider/CProviderAccount_doQuery.do">
  Customer code <input type="text" name="orgcode" value="<%= h(request.getParameter("orgcode")) %>"/>
  <input type="submit" value="Query"/>
</form>
<p><a href="<%= ctx %>/sys/base/custProvider/CProviderManage.do">Customers and suppliers</a>
<% if (customer != null && customer.length() > 0) { %>
   <a href="<%= ctx %>/widgets/sys/base/custProvider/accountForm.jsp?id_sys_clientafford=<%= u(customer) %>">Add account</a>
<% } %></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Customer</th><th>Account</th><th>Account name</th><th>Bank</th><th>CNAPS</th><th>Branch code</th><th>Unite code</th><th>Bank type</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o;
     StringBuilder edit = new StringBuilder(ctx + "/widgets/sys/base/custProvider/accountForm.jsp?x=");
     for (String k : new String[] { "id", "id_sys_clientafford", "accountcode", "accountname", "bankname", "cnaps", "branchcode", "unitecode", "rebank" })
         edit.append('&').append(k).append('=').append(u(row.get(k))); %>
  <tr class="account">
    <td class="orgcode"><%= h(row.get("orgcode")) %> <%= h(row.get("orgname")) %></td>
    <td class="accountcode"><%= h(row.get("accountcode")) %></td>
    <td><%= h(row.get("accountname")) %></td>
    <td><%= h(row.get("bankname")) %></td>
    <td><%= h(row.get("cnaps")) %></td>
    <td><%= h(row.get("branchcode")) %></td>
    <td><%= h(row.get("unitecode")) %></td>
    <td><%= h(row.get("rebank")) %></td>
    <td>
      <a href="<%= edit %>">Edit</a>
      <form method="post" action="<%= ctx %>/sys/base/custProvider/CProviderAccount.do" style="display:inline">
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
