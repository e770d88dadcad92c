<%@ page contentType="text/html; charset=UTF-8" %>
<%! static String h(Object o) { return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); } %>
<html><head><title>表单验签</title></head>
<body>
<h2>表单验签</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<% if (request.getAttribute("result") != null) { %>
<p>验签结果：</p><pre class="result"><%= h(request.getAttribute("result")) %></pre>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/sys/security/Security_doSecurity.do">
  <p>签名数据（Base64编码的带原文PKCS#7签名）</p>
  <textarea name="signData" rows="12" cols="80"></textarea>
  <p><input type="submit" value="验签"/></p>
</form>
</body></html>
