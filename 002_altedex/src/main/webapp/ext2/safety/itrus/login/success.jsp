<%@ page contentType="text/html; charset=UTF-8" import="com.altedex.ext2.safety.itrus.signature.SignatureConstant" %>
<%! static String h(Object o) { return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); } %>
<html><head><title>证书验证</title></head>
<body>
<h2>证书登录</h2>
<% if (session.getAttribute(SignatureConstant.Session.CERTIFICATEINFO) == null) { %>
<p>本次登录未绑定证书，未验证证书。</p>
<% } else { %>
<p>证书持有人：<span class="commonName"><%= h(session.getAttribute(SignatureConstant.Session.CERTIFICATEINFO_COMMONNAME)) %></span></p>
<p>证书序列号：<span class="serialNumber"><%= h(session.getAttribute(SignatureConstant.Session.CERTIFICATEINFO_SERIALNUMBER)) %></span></p>
<p>颁发者：<span class="issuerDN"><%= h(session.getAttribute(SignatureConstant.Session.CERTIFICATEINFO_ISSUERDN)) %></span></p>
<% } %>
<p><a href="<%= request.getContextPath() %>/login/Welcome.do">继续</a></p>
</body></html>
