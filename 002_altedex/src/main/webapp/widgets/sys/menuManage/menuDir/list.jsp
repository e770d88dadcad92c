<%@ page contentType="text/html; charset=UTF-8" import="java.util.Map" %>
<%@ include file="/widgets/sys/menu/util.jspf" %>
<%-- Menu directories of the user's kind (the system administrator: business menus, type 0); a disabled directory (flag 0)
     leaves the main page's tree at the next log-in and only then can be deleted --%>
<% String ctx = request.getContextPath(); %>
<html><head><title>菜单目录</title></head>
<body>
<h2>菜单目录</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<p><a href="<%= ctx %>/widgets/sys/menu/form.jsp?screen=dir&parent=0&isitem=0">新增顶层目录</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>ID</th><th>编号</th><th>名称</th><th>类型</th><th>资源</th><th>语言</th><th>启用</th><th></th></tr>
<% for (Object o : sorted(request.getAttribute("result"), "id")) { Map row = (Map) o;
     String id = (String) row.get("id");
     String flag = (String) row.get("flag");
     String edit = "id=" + u(id) + "&parent=" + u(row.get("parent")) + "&code=" + u(row.get("code")) + "&name=" + u(row.get("name"))
         + "&dirType=" + u(row.get("dirType")) + "&isitem=" + u(row.get("isitem")) + "&resourceId=" + u(row.get("resourceId"))
         + "&moduleId=" + u(row.get("moduleId")) + "&dirOrder=" + u(row.get("dirOrder")) + "&locale=" + u(row.get("locale")); %>
  <tr class="dir">
    <td class="id"><%= h(id) %></td>
    <td class="code"><%= h(row.get("code")) %></td>
    <td class="name"><% for (int i = 2; id != null && i < id.length(); i += 2) { %>&nbsp;&nbsp;<% } %><%= h(row.get("name")) %></td>
    <td class="dirType"><%= h(row.get("dirType")) %></td>
    <td class="resourceId"><%= h(row.get("resourceId")) %></td>
    <td class="locale"><%= h(row.get("locale")) %></td>
    <td class="flag"><%= "1".equals(flag) ? "启用" : "停用" %></td>
    <td>
      <form method="post" action="<%= ctx %>/sys/menuManage/menuDir/MenuDir_run.do" style="display:inline">
        <input type="hidden" name="id" value="<%= h(id) %>"/>
        <input type="hidden" name="parent" value="<%= h(row.get("parent")) %>"/>
        <input type="hidden" name="flag" value="<%= h(flag) %>"/>
        <input type="submit" value="<%= "1".equals(flag) ? "停用" : "启用" %>"/>
      </form>
      <a href="<%= ctx %>/widgets/sys/menu/form.jsp?screen=dir&<%= edit %>">修改</a>
      <a href="<%= ctx %>/widgets/sys/menu/form.jsp?screen=dir&parent=<%= u(id) %>&dirType=<%= u(row.get("dirType")) %>">新增下级</a>
      <form method="post" action="<%= ctx %>/sys/menuManage/menuDir/MenuDir.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(id) %>"/>
        <input type="submit" value="删除"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
</body></html>
