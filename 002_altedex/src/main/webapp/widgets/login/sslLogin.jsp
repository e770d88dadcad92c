<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="safety" uri="/WEB-INF/tlds/safety-itrus.tld" %>
<html><head><title>Certificate login</title></head>
<body>
<p class="msg">USB KEY证书登录已启用：请用绑定的证书通过https登录。 / A USB key certificate login is required: log in over https with your certificate.</p>
<%-- the certificate signs the challenge; ItrusLogin_validateSignature checks it when the log-in bound a certificate --%>
<safety:safetyRes/>
<safety:loginCertificateList action="<%= request.getContextPath() + \"/ext2/safety/itrus/login/ItrusLogin_validateSignature.do\" %>"/>
<a href="<%= request.getContextPath() %>/logout.do">Logout</a>
</body></html>
