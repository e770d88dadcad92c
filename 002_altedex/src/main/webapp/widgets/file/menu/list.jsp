<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map,com.altedex.pageMaker.pub.PageDevider" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<%@ include file="../util.jspf" %>
<% PageDevider.devider(request);
   List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath(); %>
<html><head><title>Archive catalogues</title></head>
<body>
<h2>Archive catalogues</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<form method="post" action="<%= ctx %>/file/menu/Menu_query.do">
  Strategy name <input type="text" name="queryTactName" value="<%= h(request.getParameter("queryTactName")) %>"/>
  <input type="submit" value="Search"/> <a href="<%= ctx %>/file/menu/Menu.do">All</a>
</form>
<p><a href="<%= ctx %>/widgets/file/menu/form.jsp">Add catalogue</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Code</th><th>Name</th><th>Parent</th><th>Strategy</th><th>Custodian</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o;
     String code = (String) row.get("code"); %>
  <tr class="menu">
    <td class="code"><%= h(code) %></td>
    <td class="name"><% for (int i = 4; code != null && i < code.length(); i += 4) { %>&nbsp;&nbsp;<% } %><%= h(row.get("name")) %></td>
    <td class="fname"><%= h(row.get("fname")) %></td>
    <td class="tact_name"><%= h(row.get("tact_name")) %></td>
    <td class="loginname"><%= h(row.get("loginname")) %></td>
    <td>
      <a href="<%= ctx %>/widgets/file/menu/form.jsp?id=<%= u(row.get("id")) %>&code=<%= u(code) %>&name=<%= u(row.get("name")) %>&parent=<%= u(row.get("parent")) %>&user_id=<%= u(row.get("user_id")) %>&tact_id=<%= u(row.get("tact_id")) %>&describe=<%= u(row.get("describe")) %>">Edit</a>
      <a href="<%= ctx %>/widgets/file/menu/form.jsp?parent=<%= u(code) %>">Add child</a>
      <a href="<%= ctx %>/file/menu/MenuPrivilege.do?bh=<%= u(code) %>&flag=1&user_id=<%= u(row.get("user_id")) %>">Permissions</a>
      <a href="<%= ctx %>/file/plan/PlanQuery.do?menuId=<%= u(code) %>&startDate=&endDate=">Plans</a>
      <form method="post" action="<%= ctx %>/file/menu/Menu.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="code" value="<%= h(code) %>"/>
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
