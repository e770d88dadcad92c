<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../common.jspf" %>
<% List result = request.getAttribute("result") instanceof List ? (List) request.getAttribute("result") : null; %>
<html><head><title>动态消息提供类</title></head>
<body>
<h2>动态消息提供类</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>编号</th><th>类名</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="provider">
    <form method="post" action="<%= ctx %>/sys/message/MessageObjectManage.do">
    <td><input type="hidden" name="operant" value="2"/><input type="hidden" name="id" value="<%= h(row.get("id")) %>"/><%= h(row.get("id")) %></td>
    <td><input type="text" name="providerClass" size="80" value="<%= h(row.get("providerClass")) %>"/></td>
    <td><input type="submit" value="保存"/></form>
      <form method="post" action="<%= ctx %>/sys/message/MessageObjectManage.do" style="display:inline">
        <input type="hidden" name="operant" value="3"/><input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="删除"/></form></td>
  </tr>
<% } %>
</table>
<h3>新增</h3>
<form method="post" action="<%= ctx %>/sys/message/MessageObjectManage.do">
  <input type="hidden" name="operant" value="1"/>
  编号 <input type="text" name="id"/> 类名 <input type="text" name="providerClass" size="80"/>
  <input type="submit" value="新增"/>
</form>
</body></html>
