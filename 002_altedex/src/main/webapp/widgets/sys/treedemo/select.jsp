<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>树形示例</title></head>
<body>
<h2>树形示例</h2>
<p><a href="<%= request.getContextPath() %>/sys/treedemo/TreeDemo.do?parentid=0">展开根</a></p>
</body></html>
