<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%! private static String html(Object s) {
	return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
} %>
<% List list = (List) request.getAttribute("list"); %>
<html><head><title>系统参数 / System parameters</title></head>
<body>
<h2>系统参数 / System parameters</h2>
<p class="msg"><%= html(request.getAttribute("msg")) %></p>
<form method="post" action="<%= request.getContextPath() %>/sys/base/param/SystemParam.do">
<table border="1">
<tr><th>名称 / Name</th><th>值 / Value</th><th>说明 / Memo</th></tr>
<% if (list != null) for (Object o : list) { Map row = (Map) o; %>
<tr><td><%= html(row.get("NAME")) %></td>
    <td><input type="text" name="SystemParam-<%= html(row.get("ID")) %>" value="<%= html(row.get("VALUE")) %>"/></td>
    <td><%= html(row.get("MEMO")) %></td></tr>
<% } %>
</table>
<button type="submit" name="operant" value="save">保存 / Save</button>
<button type="submit" name="operant" value="setDefault">设为默认值 / Save as defaults</button>
<button type="submit" name="operant" value="resume">恢复默认值 / Restore defaults</button>
</form>
<p><a href="<%= request.getContextPath() %>/login/Welcome.do">主页 / Main page</a></p>
</body></html>
