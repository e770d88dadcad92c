<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Service test</title></head>
<body>
<p class="result"><%= "true".equals(request.getAttribute("result")) ? "The system has this service" : "The system does not have this service" %> (<%= request.getAttribute("result") %>)</p>
<a href="javascript:history.back()">&lt;&lt;</a>
</body></html>
