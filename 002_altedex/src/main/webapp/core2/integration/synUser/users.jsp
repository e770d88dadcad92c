<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% List result = (List) request.getAttribute("result");
   String op = request.getParameter("tempoperant");
   // the list step and the step that copies the chosen users
   String next = "dlu".equals(op) ? "du" : "ulu".equals(op) ? "uu" : "cdlu".equals(op) ? "cdu" : "cuu";
   boolean download = op != null && op.endsWith("dlu"); %>
<html><head><title>Synchronise users</title></head>
<body>
<h2><%= download ? "Users of the other system: copy the chosen ones here" : "Local users: copy the chosen ones to the other system" %></h2>
<form method="post" action="<%= request.getContextPath() %>/core2/integration/synUser/SynUser.do"
      onsubmit="var ids = []; var boxes = document.getElementsByName('user'); for (var i = 0; i < boxes.length; i++) if (boxes[i].checked) ids.push(boxes[i].value); this.ids.value = ids.join(',');">
  <input type="hidden" name="tempoperant" value="<%= next %>"/>
  <input type="hidden" name="sysid" value="<%= h(request.getParameter("sysid")) %>"/>
  <input type="hidden" name="ids" value=""/>
  <table border="1" cellspacing="0" cellpadding="3">
    <tr><th></th><th>Login name</th><th>Name</th><th>Code</th><th>E-mail</th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
    <tr class="user">
      <td><input type="checkbox" name="user" value="<%= h(row.get("ID")) %>"/></td>
      <td class="loginname"><%= h(row.get("LOGINNAME")) %></td>
      <td><%= h(row.get("NAME")) %></td>
      <td><%= h(row.get("CODE")) %></td>
      <td><%= h(row.get("EMAIL")) %></td>
    </tr>
<% } %>
  </table>
  <input type="submit" value="Copy"/>
</form>
</body></html>
