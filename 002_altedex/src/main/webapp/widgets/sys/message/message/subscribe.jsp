<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../common.jspf" %>
<% List result = (List) request.getAttribute("result"); %>
<html><head><title>订阅</title></head>
<body>
<h2>动态消息订阅</h2>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>动态消息</th><th>用户</th><th>强制</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="subscribe">
    <td class="messageName"><%= h(row.get("MESSAGENAME")) %></td>
    <td class="userName"><%= h(row.get("USERNAME")) %></td>
    <td><%= "1".equals(row.get("FORCE")) ? "是" : "否" %></td>
    <td><form method="post" action="<%= ctx %>/sys/message/Message_cancelSubscribe.do" style="display:inline">
      <input type="hidden" name="ID" value="<%= h(row.get("ID")) %>"/><input type="submit" value="取消订阅"/></form></td>
  </tr>
<% } %>
</table>
<h3>为用户订阅</h3>
<form method="post" action="<%= ctx %>/sys/message/Message_subscribeDynamicMessage.do">
  动态消息编号 <input type="text" name="messageId"/>
  <input type="hidden" name="force" value="true"/> 用户编号 <input type="text" name="receiverId"/>
  <input type="submit" value="强制订阅"/>
</form>
<form method="post" action="<%= ctx %>/sys/message/Message_subscribeDynamicMessage.do">
  动态消息编号 <input type="text" name="messageId"/> <input type="submit" value="我订阅"/>
</form>
</body></html>
