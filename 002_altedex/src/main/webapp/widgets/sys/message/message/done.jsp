<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="../common.jspf" %>
<html><head><title>消息</title></head>
<body>
<p class="msg">已发送。</p>
<p><a href="<%= ctx %>/sys/message/SimpleMessage.do">返回</a></p>
</body></html>
