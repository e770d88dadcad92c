<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Connection test</title></head>
<body>
<p class="result"><%= "true".equals(request.getAttribute("result")) ? "Connected" : "Not connected" %> (<%= request.getAttribute("result") %>)</p>
<a href="javascript:history.back()">&lt;&lt;</a>
</body></html>
