<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../common.jspf" %>
<% List result = request.getAttribute("result") instanceof List ? (List) request.getAttribute("result") : null; %>
<html><head><title>我的消息</title></head>
<body>
<h2>我的消息</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>标题</th><th>内容</th><th>链接</th><th>创建</th><th>修改</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="simpleMessage">
    <form method="post" action="<%= ctx %>/sys/message/SimpleMessage.do">
    <td><input type="hidden" name="operant" value="2"/><input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
      <input type="text" name="title" value="<%= h(row.get("title")) %>"/></td>
    <td><input type="text" name="text" value="<%= h(row.get("text")) %>"/></td>
    <td><input type="text" name="url" value="<%= h(row.get("url")) %>"/></td>
    <td><%= h(row.get("creattime")) %></td><td><%= h(row.get("modtime")) %></td>
    <td><input type="submit" value="保存"/></form>
      <form method="post" action="<%= ctx %>/sys/message/SimpleMessage.do" style="display:inline">
        <input type="hidden" name="operant" value="3"/><input type="hidden" name="id" value="<%= h(row.get("id")) %>"/><input type="submit" value="删除"/></form>
      <form method="post" action="<%= ctx %>/sys/message/Message_sendMessage.do" style="display:inline">
        <input type="hidden" name="messageId" value="<%= h(row.get("id")) %>"/>
        转发给（登录名）<input type="text" name="receiverId" size="8"/><input type="submit" value="转发"/></form></td>
  </tr>
<% } %>
</table>
<h3>新增</h3>
<form method="post" action="<%= ctx %>/sys/message/SimpleMessage.do">
  <input type="hidden" name="operant" value="1"/>
  <input type="hidden" name="senderid" value="<%= h(me == null ? null : me.getLoginName()) %>"/>
  <input type="hidden" name="status" value="0"/>
  标题 <input type="text" name="title"/> 内容 <input type="text" name="text"/> 链接 <input type="text" name="url"/>
  <input type="submit" value="新增"/>
</form>
</body></html>
