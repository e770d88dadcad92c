<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="/widgets/sys/menu/util.jspf" %>
<%-- Dynamic menu types: ext2.menu.MenuUtil.addMenu(type, name, code) puts an entry under the directory PARENT that opens MENUPATH?code=<code> --%>
<% String ctx = request.getContextPath(); String to = ctx + "/sys/dynamicMenu/DynamicMenu.do"; int n = 0;
   String[][] cols = { { "menutype", "类型" }, { "typename", "名称" }, { "parent", "上级目录ID" }, { "menupath", "路径" }, { "locale", "语言（空为所有）" } }; %>
<html><head><title>动态菜单类型</title></head>
<body>
<h2>动态菜单类型</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><% for (String[] c : cols) { %><th><%= c[1] %></th><% } %><th></th></tr>
<% List result = (List) request.getAttribute("result");
   if (result != null) for (Object o : result) { Map row = (Map) o; String f = "r" + (++n); %>
  <tr class="dynamicMenu">
<% for (String[] c : cols) { %>
    <td class="<%= c[0] %>"><input form="<%= f %>" type="text" name="<%= c[0] %>" value="<%= h(row.get(c[0])) %>"/></td>
<% } %>
    <td><form id="<%= f %>" method="post" action="<%= to %>" style="display:inline"><input type="hidden" name="operant" value="update"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/><input type="submit" value="保存"/></form>
      <form method="post" action="<%= to %>" style="display:inline"><input type="hidden" name="operant" value="6"/><input type="hidden" name="status" value="0"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/><input type="submit" value="停用"/></form>
      <form method="post" action="<%= to %>" style="display:inline"><input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/><input type="submit" value="删除"/></form></td>
  </tr>
<% } %>
  <tr>
<% for (String[] c : cols) { %>
    <td><input form="add" type="text" name="<%= c[0] %>"/></td>
<% } %>
    <td><form id="add" method="post" action="<%= to %>"><input type="hidden" name="operant" value="insert"/><input type="hidden" name="status" value="1"/>
      <input type="submit" value="新增"/></form></td></tr>
</table>
</body></html>
