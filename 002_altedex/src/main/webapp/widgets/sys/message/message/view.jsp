<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../common.jspf" %>
<% List result = (List) request.getAttribute("result"); %>
<html><head><title>消息中心</title></head>
<body>
<h2>消息中心</h2>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>消息</th><th>数量</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; boolean simple = "1".equals(row.get("TYPE")); %>
  <tr class="messageType">
    <td class="name"><%= h(row.get("NAME")) %></td>
    <td class="count"><%= h(row.get("COUNT")) %></td>
    <td><% if (simple) { %>
      <a href="<%= ctx %>/sys/message/Message_messageDetail.do?st=0">未读</a>
      <a href="<%= ctx %>/sys/message/Message_messageDetail.do?st=0,1">全部</a>
    <% } else { %>
      <a href="<%= ctx %>/sys/message/Message_messageDetail.do?messageType=0&dynamicMessageId=<%= u(row.get("ID")) %>">查看</a>
    <% } %></td>
  </tr>
<% } %>
</table>
<p><a href="<%= ctx %>/sys/message/Message_selectUserSubscribe.do">我订阅的动态消息</a>
   <a href="<%= ctx %>/sys/message/TextMessage.do">发送消息</a></p>
</body></html>
