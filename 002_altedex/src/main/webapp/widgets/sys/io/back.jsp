<%@ page contentType="text/html; charset=UTF-8" %><%
// After a save: back to the list the form came from, with its filter (table_id, column_id)
String query = "";
for (String name : new String[] { "table_id", "column_id" })
	if (request.getParameter(name) != null && request.getParameter(name).length() > 0)
		query += (query.length() == 0 ? "?" : "&") + name + "=" + java.net.URLEncoder.encode(request.getParameter(name), "UTF-8");
response.sendRedirect(request.getContextPath() + request.getAttribute("javax.servlet.forward.servlet_path") + query);
%>
