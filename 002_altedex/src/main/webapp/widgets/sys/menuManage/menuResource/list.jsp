<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<%@ include file="/widgets/sys/menu/util.jspf" %>
<% String ctx = request.getContextPath(); String to = ctx + "/sys/menuManage/menuResource/MenuResource.do"; int n = 0;
   String[][] cols = { { "code", "编码" }, { "name", "名称" }, { "path", "路径" }, { "moduleId", "模块" }, { "menuGroupId", "分组" }, { "isOff", "IS_OFF" } }; %>
<html><head><title>菜单资源</title></head>
<body>
<h2>菜单资源</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<form method="post" action="<%= ctx %>/sys/menuManage/menuResource/MenuResource_query.do">
  编码 <input type="text" name="queryMenuResCode" value="<%= h(request.getParameter("queryMenuResCode")) %>"/>
  名称 <input type="text" name="queryMenuResName" value="<%= h(request.getParameter("queryMenuResName")) %>"/>
  <input type="submit" value="查询"/>
</form>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>ID</th><% for (String[] c : cols) { %><th><%= c[1] %></th><% } %><th></th></tr>
<% List result = (List) request.getAttribute("result");
   if (result != null) for (Object o : result) { Map row = (Map) o; String f = "r" + (++n); %>
  <tr class="resource">
    <td class="id"><%= h(row.get("id")) %></td>
<% for (String[] c : cols) { %>
    <td class="<%= c[0] %>"><input form="<%= f %>" type="text" name="<%= c[0] %>" value="<%= h(row.get(c[0])) %>"/></td>
<% } %>
    <td><form id="<%= f %>" method="post" action="<%= to %>" style="display:inline"><input type="hidden" name="operant" value="update"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/><input type="submit" value="保存"/></form>
      <form method="post" action="<%= to %>" style="display:inline"><input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/><input type="submit" value="删除"/></form></td>
  </tr>
<% } %>
  <tr><td></td>
<% for (String[] c : cols) { %>
    <td><input form="add" type="text" name="<%= c[0] %>" value="<%= "moduleId".equals(c[0]) ? "SYS0001" : "" %>"/></td>
<% } %>
    <td><form id="add" method="post" action="<%= to %>"><input type="hidden" name="operant" value="insert"/><input type="submit" value="新增"/></form></td></tr>
</table>
<pm:pageMakerStart/>
<pm:pageMaker/>
<pm:pageMakerEnd/>
</body></html>
