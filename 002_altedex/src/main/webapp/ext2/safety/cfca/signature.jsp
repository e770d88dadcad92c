<%@ page contentType="text/html; charset=UTF-8" %>
<%! static String h(Object o) { return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); } %>
<% String base = request.getContextPath() + "/ext2/safety/cfca/action/CFCASignature_";
   // 用PFX签名后，签名结果填入下面验证表单
   Object signed = request.getParameter("signedData") == null && request.getParameter("certPath") != null
       ? request.getAttribute("result") : request.getParameter("signedData"); %>
<html><head><title>CFCA签名</title></head>
<body>
<h2>CFCA签名</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<p>结果：<span class="result"><%= h(request.getAttribute("result")) %></span></p>

<h3>验证浏览器证书的签名（须以客户端证书经https登录）</h3>
<form method="post" action="<%= base %>validateSignature.do">
  <p>原文 <input type="text" name="originalData" value="<%= h(request.getParameter("originalData")) %>"/></p>
  <p>签名 <input type="text" name="signedData" size="80"/></p>
  <input type="submit" value="验证"/>
</form>

<h3>用PFX证书签名</h3>
<form method="post" action="<%= base %>SignByP1PFX.do">
  <p>PFX证书路径 <input type="text" name="certPath" value="<%= h(request.getParameter("certPath")) %>"/></p>
  <p>证书密码 <input type="password" name="password"/></p>
  <p>原文 <input type="text" name="originalData" value="<%= h(request.getParameter("originalData")) %>"/></p>
  <input type="submit" value="签名"/>
</form>

<h3>验证PFX证书的签名</h3>
<form method="post" action="<%= base %>validatePFXsignatureByP1.do">
  <p>PFX证书路径 <input type="text" name="certPath" value="<%= h(request.getParameter("certPath")) %>"/></p>
  <p>证书密码 <input type="password" name="password"/></p>
  <p>原文 <input type="text" name="originalData" value="<%= h(request.getParameter("originalData")) %>"/></p>
  <p>签名 <input type="text" name="signedData" size="80" value="<%= h(signed) %>"/></p>
  <input type="submit" value="验证"/>
</form>
</body></html>
