<%@ page contentType="text/html; charset=UTF-8" import="java.util.Map" %>
<%@ include file="../common.jspf" %>
<% Map result = (Map) request.getAttribute("result"); %>
<html><head><title>动态消息引用</title></head>
<body>
<p>动态消息 <%= h(request.getParameter("id")) %> 被 <span class="count"><%= h(result == null ? null : result.get("COUNT")) %></span> 个订阅引用。</p>
<a href="<%= ctx %>/sys/message/DynamicMessage.do">返回</a>
</body></html>
