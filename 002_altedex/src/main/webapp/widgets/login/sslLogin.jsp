<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Certificate login</title></head>
<body>
<p class="msg">USB KEY证书登录已启用：请用绑定的证书通过https登录。 / A USB key certificate login is required: log in over https with your certificate.</p>
<a href="<%= request.getContextPath() %>/logout.do">Logout</a>
</body></html>
