<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="/widgets/sys/menu/util.jspf" %>
<%-- The children of one node (result: parentid and children, each with treeinfo id/name and the row); a child's link opens its children --%>
<% String ctx = request.getContextPath(); String to = ctx + "/sys/treedemo/TreeDemo.do";
   Map result = (Map) request.getAttribute("result");
   String parentid = (String) result.get("parentid"); %>
<html><head><title>树形示例</title></head>
<body>
<h2>树形示例: <span class="parentid"><%= h(parentid) %></span> 的下级</h2>
<ul>
<% for (Object o : (List) result.get("children")) { Map info = (Map) ((Map) o).get("treeinfo"); String id = (String) info.get("id"); %>
  <li class="node"><a href="<%= to %>?parentid=<%= u(id) %>"><span class="name"><%= h(info.get("name")) %></span></a> (<span class="id"><%= h(id) %></span>)
    <form method="post" action="<%= to %>" style="display:inline"><input type="hidden" name="operant" value="update"/>
      <input type="hidden" name="id" value="<%= h(id) %>"/><input type="text" name="name" value="<%= h(info.get("name")) %>"/><input type="submit" value="修改"/></form>
    <form method="post" action="<%= to %>" style="display:inline"><input type="hidden" name="operant" value="insert"/>
      <input type="hidden" name="parentid" value="<%= h(id) %>"/><input type="text" name="name"/><input type="submit" value="新增下级"/></form>
    <form method="post" action="<%= to %>" style="display:inline"><input type="hidden" name="operant" value="delete"/>
      <input type="hidden" name="id" value="<%= h(id) %>"/><input type="submit" value="删除"/></form>
  </li>
<% } %>
</ul>
<p><a href="<%= to %>?parentid=0">根</a></p>
</body></html>
