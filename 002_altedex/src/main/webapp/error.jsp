<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Error</title></head>
<body>
<p class="msg"><%= request.getAttribute("msg") == null ? "" : request.getAttribute("msg") %></p>
<a href="javascript:history.back()">&lt;&lt;</a>
</body></html>
