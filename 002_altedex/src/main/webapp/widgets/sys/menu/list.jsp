<%@ page contentType="text/html; charset=UTF-8" import="java.util.Map" %>
<%@ include file="/widgets/sys/menu/util.jspf" %>
<%-- The menu tree (SYS_MENU): every menu entry in level-code order; a disabled entry (status 0) leaves the main page's tree at the next log-in --%>
<% String ctx = request.getContextPath(); %>
<html><head><title>菜单树</title></head>
<body>
<h2>菜单树</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<p><a href="<%= ctx %>/widgets/sys/menu/form.jsp?screen=menu&parent=0&dirType=1">新增顶层目录</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>ID</th><th>编号</th><th>名称</th><th>类型</th><th>资源</th><th>模块</th><th>状态</th><th></th></tr>
<% for (Object o : sorted(request.getAttribute("result"), "id")) { Map row = (Map) o;
     String id = (String) row.get("id");
     boolean on = "1".equals(row.get("status"));
     String edit = "id=" + u(id) + "&parent=" + u(row.get("parent")) + "&code=" + u(row.get("code")) + "&name=" + u(row.get("name"))
         + "&dirType=" + u(row.get("dirType")) + "&isitem=" + u(row.get("isitem")) + "&resourceId=" + u(row.get("resourceId"))
         + "&moduleId=" + u(row.get("moduleId")) + "&dirOrder=" + u(row.get("dirOrder")) + "&locale=" + u(row.get("locale")); %>
  <tr class="menu">
    <td class="id"><%= h(id) %></td>
    <td class="code"><%= h(row.get("code")) %></td>
    <td class="name"><% for (int i = 2; id != null && i < id.length(); i += 2) { %>&nbsp;&nbsp;<% } %><%= h(row.get("name")) %></td>
    <td class="dirType"><%= h(row.get("dirType")) %></td>
    <td class="resourceId"><%= h(row.get("resourceId")) %></td>
    <td class="moduleId"><%= h(row.get("moduleId")) %></td>
    <td class="status"><%= on ? "启用" : "停用" %></td>
    <td>
      <form method="post" action="<%= ctx %>/sys/menu/Menu_run.do" style="display:inline">
        <input type="hidden" name="id" value="<%= h(id) %>"/>
        <input type="hidden" name="flag" value="<%= on ? "0" : "1" %>"/>
        <input type="submit" value="<%= on ? "停用" : "启用" %>"/>
      </form>
      <a href="<%= ctx %>/widgets/sys/menu/form.jsp?screen=menu&<%= edit %>">修改</a>
      <a href="<%= ctx %>/widgets/sys/menu/form.jsp?screen=menu&parent=<%= u(id) %>&dirType=<%= u(row.get("dirType")) %>&moduleId=<%= u(row.get("moduleId")) %>">新增下级</a>
      <form method="post" action="<%= ctx %>/sys/menu/Menu.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(id) %>"/>
        <input type="submit" value="删除"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
</body></html>
