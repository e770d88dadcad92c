<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="../util.jspf" %>
<html><head><title>Catalogue permissions</title></head>
<body>
<p class="result">Permissions of catalogue <%= h(request.getParameter("menuid")) %> saved.</p>
<a href="<%= request.getContextPath() %>/file/menu/MenuPrivilege.do?bh=<%= u(request.getParameter("menuid")) %>&flag=1&user_id=<%= u(request.getParameter("user_id")) %>">Back to the permissions</a>
</body></html>
