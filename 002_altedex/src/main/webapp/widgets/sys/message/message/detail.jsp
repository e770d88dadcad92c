<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<%@ include file="../common.jspf" %>
<% List result = (List) request.getAttribute("result");
   String st = request.getParameter("st") == null ? "0,1" : request.getParameter("st");
   boolean dynamic = "0".equals(request.getParameter("messageType")); %>
<html><head><title>消息</title></head>
<body>
<h2>消息</h2>
<% if (dynamic) { %>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>标题</th><th>内容</th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="message"><td class="title"><a href="<%= h(row.get("URL")) %>"><%= h(row.get("TITLE")) %></a></td><td class="text"><%= h(row.get("TEXT")) %></td></tr>
<% } %>
</table>
<% } else { %>
<form method="get" action="<%= ctx %>/sys/message/Message_messageDetail.do">
  <select name="st"><option value="0,1">全部</option><option value="0"<%= "0".equals(st) ? " selected" : "" %>>未读</option><option value="1"<%= "1".equals(st) ? " selected" : "" %>>已读</option></select>
  标题 <input type="text" name="name" value="<%= h(request.getParameter("name")) %>"/> <input type="submit" value="查询"/>
</form>
<form method="post" action="<%= ctx %>/sys/message/Message_deleteMessage.do">
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th></th><th>标题</th><th>发送人</th><th>时间</th><th>状态</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; boolean read = "1".equals(row.get("READ")); %>
  <tr class="message">
    <td><input type="checkbox" name="id" value="<%= h(row.get("ID")) %>"/></td>
    <td class="title"><a href="<%= ctx %>/sys/message/MessageContent_messageContent.do?ID=<%= u(row.get("ID")) %>"><%= h(row.get("TITLE")) %></a></td>
    <td class="sender"><%= h(row.get("SENDER")) %></td>
    <td><%= h(row.get("TIME")) %></td>
    <td class="read"><%= read ? "已读" : "未读" %></td>
    <td><% if (!read) { %><a href="<%= ctx %>/sys/message/Message_markRead.do?messageId=<%= u(row.get("ID")) %>">标为已读</a><% } %></td>
  </tr>
<% } %>
</table>
<input type="submit" value="删除所选"/>
</form>
<pm:pageMakerStart/>
<pm:pageMaker/>
<pm:pageMakerEnd/>
<% } %>
<p><a href="<%= ctx %>/sys/message/Message_messageView.do">消息中心</a></p>
</body></html>
