<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../util.jspf" %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath();
   String[] titles = { "", "Users", "Duties", "Agencies" };
   String custodian = request.getParameter("user_id"); %>
<html><head><title>Catalogue permissions</title></head>
<body>
<h2>Permissions of catalogue <%= h(request.getParameter("bh")) %></h2>
<p>The custodian's rights (read and write) are kept on saving.</p>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<form method="post" action="<%= ctx %>/file/menu/MenuPrivilegeSave.do">
  <input type="hidden" name="menuid" value="<%= h(request.getParameter("bh")) %>"/>
  <input type="hidden" name="user_id" value="<%= h(custodian) %>"/>
<% if (result != null) for (Object o : result) { Map group = (Map) o;
     String type = "type" + group.get("id");
     List list = (List) group.get("list"); %>
  <input type="hidden" name="typeId" value="<%= type %>"/>
  <h3><%= titles[((Integer) group.get("id")).intValue()] %></h3>
  <table border="1" cellspacing="0" cellpadding="3">
    <tr><th>Granted</th><th>Name</th><th>Full name</th><th>Read</th><th>Write</th></tr>
<%   if (list != null) for (Object r : list) { Map row = (Map) r; String id = h(row.get("ID"));
       String fixed = "type1".equals(type) && id.equals(custodian) ? " disabled" : ""; // the custodian keeps his rights %>
    <tr class="<%= type %>">
      <td><input type="checkbox" name="<%= type %>" value="<%= id %>" <%= "1".equals(row.get("FLAG")) ? "checked" : "" %><%= fixed %>/></td>
      <td><%= h(row.get("NAME")) %></td>
      <td><%= h(row.get("FULLNAME")) %></td>
      <td><input type="checkbox" name="<%= type %>_READ" value="<%= id %>" <%= "1".equals(row.get("STYLE")) ? "checked" : "" %><%= fixed %>/></td>
      <td><input type="checkbox" name="<%= type %>_WRITE" value="<%= id %>" <%= "1".equals(row.get("ISWRITE")) ? "checked" : "" %><%= fixed %>/></td>
    </tr>
<%   } %>
  </table>
<% } %>
  <p><input type="submit" value="Save"/> <a href="<%= ctx %>/file/menu/Menu.do">Back</a></p>
</form>
</body></html>
