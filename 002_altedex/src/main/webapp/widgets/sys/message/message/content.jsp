<%@ page contentType="text/html; charset=UTF-8" import="java.util.Map" %>
<%@ include file="../common.jspf" %>
<% Map content = (Map) request.getAttribute("content"); if (content == null) content = new java.util.HashMap(); %>
<html><head><title>阅读消息</title></head>
<body>
<h2 class="title"><%= h(content.get("TITLE")) %></h2>
<p>发送人：<span class="sender"><%= h(content.get("SENDER")) %></span> 时间：<%= h(content.get("SENDTIME")) %></p>
<div class="text"><%= h(content.get("TEXT")) %></div>
<% if (content.get("URL") != null && !"".equals(content.get("URL"))) { %><p><a href="<%= h(content.get("URL")) %>">链接</a></p><% } %>
<p><a href="<%= ctx %>/sys/message/Message_messageDetail.do?st=0,1">返回</a></p>
</body></html>
