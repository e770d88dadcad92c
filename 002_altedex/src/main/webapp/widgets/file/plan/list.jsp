<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../util.jspf" %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String menuId = request.getParameter("menuId"); %>
<html><head><title>Catalogue plans</title></head>
<body>
<h2>Plans of catalogue <%= h(menuId) %></h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<form method="post" action="<%= ctx %>/file/plan/PlanQuery.do">
  <input type="hidden" name="menuId" value="<%= h(menuId) %>"/>
  From <input type="text" name="startDate" value="<%= h(request.getParameter("startDate")) %>"/>
  to <input type="text" name="endDate" value="<%= h(request.getParameter("endDate")) %>"/> (yyyy-MM-dd)
  <input type="submit" value="Query"/>
  <input type="submit" value="Generate plans" onclick="this.form.action='<%= ctx %>/file/plan/PlanQuery_doGenerate.do'; this.form.operant.value='generate';"/>
  <input type="hidden" name="operant" value=""/>
</form>
<p><a href="<%= ctx %>/file/plan/PlanQuery_selectMenu.do?tact_code=<%= u(menuId) %>">Add plan</a>
   <a href="<%= ctx %>/file/plan/PlanMenuQuery.do">Catalogues</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Plan</th><th>Date</th><th>Last upload</th><th>Versions</th><th>In plan</th><th>Description</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="plan">
    <td class="plan_name"><%= h(row.get("plan_name")) %></td>
    <td class="plan_date"><%= d(row.get("plan_date")) %></td>
    <td><%= d(row.get("last_date")) %></td>
    <td><%= h(row.get("times")) %></td>
    <td><%= "2".equals(row.get("inner_tact")) ? "outside" : "in plan" %></td>
    <td><%= h(row.get("plan_desc")) %></td>
    <td>
      <a href="<%= ctx %>/file/plan/PlanQuery_SelectDetail.do?id=<%= u(row.get("id")) %>">Detail</a>
      <form method="post" action="<%= ctx %>/file/plan/PlanQuery.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="hidden" name="menuId" value="<%= h(menuId) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
</body></html>
