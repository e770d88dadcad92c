<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<%-- System parameters: each value is the field SystemParam-<id>; the button chosen is the operant (save, resume = back to the
     default, setDefault = the value becomes the default) --%>
<% List list = (List) request.getAttribute("list"); %>
<html><head><title>System parameters</title></head>
<body>
<h2>System parameters</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<form method="post" action="<%= ctx %>/sys/base/param/SystemParam.do">
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Name</th><th>Value</th><th>Memo</th></tr>
<% if (list != null) for (Object o : list) { Map row = (Map) o; %>
  <tr class="param">
    <td class="name"><%= h(row.get("NAME")) %></td>
    <td><input type="text" name="SystemParam-<%= h(row.get("ID")) %>" value="<%= h(row.get("VALUE")) %>"/></td>
    <td><%= h(row.get("MEMO")) %></td>
  </tr>
<% } %>
</table>
  <button type="submit" name="operant" value="save">Save</button>
  <button type="submit" name="operant" value="resume">Restore defaults</button>
  <button type="submit" name="operant" value="setDefault">Make defaults</button>
</form>
</body></html>
