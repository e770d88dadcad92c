<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="safety" uri="/WEB-INF/tlds/safety-netsign.tld" %>
<html><head><title>证书登录</title></head>
<body>
<h2>证书登录</h2>
<safety:safetyRes/>
<safety:loginCertificateList action="<%= request.getContextPath() + \"/ext2/safety/netsign/login/ItrusLogin_validateSignature.do\" %>"/>
</body></html>
