<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/message/common.jspf" %>
<% Object result = request.getAttribute("result"); %>
<html><head><title>消息模板</title></head>
<body>
<p class="msg"><%= h(request.getAttribute("msg") != null ? request.getAttribute("msg") : result == null ? null : "已保存") %></p>
<p><a href="<%= ctx %>/sys/workflow/message/web/MessageTemplate.do">返回</a></p>
</body></html>
