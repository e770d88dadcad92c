<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="/widgets/sys/menu/util.jspf" %>
<% String ctx = request.getContextPath(); String to = ctx + "/sys/module/Module.do"; int n = 0; %>
<html><head><title>模块</title></head>
<body>
<h2>模块</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>模块ID</th><th>名称</th><th></th></tr>
<% List result = (List) request.getAttribute("result");
   if (result != null) for (Object o : result) { Map row = (Map) o; String f = "r" + (++n); %>
  <tr class="module">
    <td class="id"><%= h(row.get("id")) %></td>
    <td class="name"><input form="<%= f %>" type="text" name="name" value="<%= h(row.get("name")) %>"/></td>
    <td><form id="<%= f %>" method="post" action="<%= to %>" style="display:inline"><input type="hidden" name="operant" value="update"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/><input type="submit" value="保存"/></form>
      <form method="post" action="<%= to %>" style="display:inline"><input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/><input type="submit" value="删除"/></form></td>
  </tr>
<% } %>
  <tr><td><input form="add" type="text" name="id"/></td><td><input form="add" type="text" name="name"/></td>
    <td><form id="add" method="post" action="<%= to %>"><input type="hidden" name="operant" value="insert"/><input type="submit" value="新增"/></form></td></tr>
</table>
</body></html>
