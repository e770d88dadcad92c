<%@ page contentType="text/html; charset=UTF-8" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<html><head><title>Services of a system</title></head>
<body>
<p class="result">Saved <%= h(request.getAttribute("result")) %></p>
<a href="<%= request.getContextPath() %>/core2/servicesmanage/servicesauth/Servicesauth_listsuitservicesWithThisDuty.do?id=<%= java.net.URLEncoder.encode(String.valueOf(request.getParameter("checkid")), "UTF-8") %>">Back</a>
</body></html>
