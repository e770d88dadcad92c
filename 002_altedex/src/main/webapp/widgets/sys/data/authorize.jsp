<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<html><head><title>Group items</title></head>
<body>
<%@ include file="../au/util.jspf" %>
<% List result = (List) request.getAttribute("result"); %>
<h2>Items of data-permission group <%= h(request.getParameter("group_id")) %></h2>
<%-- the ticked items go as the comma lists ids and names --%>
<script type="text/javascript">
function joinItems(form) {
  var ids = [], names = [];
  for (var i = 0; i < form.elements.length; i++) {
    var e = form.elements[i];
    if (e.type == "checkbox" && e.checked) { ids.push(e.value); names.push(e.getAttribute("data-name")); }
  }
  form.ids.value = ids.join(",");
  form.names.value = names.join(",");
}
</script>
<form method="post" action="<%= ctx %>/sys/data/DataAuthorize_doInsert.do" onsubmit="joinItems(this)">
  <input type="hidden" name="ids"/>
  <input type="hidden" name="names"/>
  <input type="hidden" name="group_id" value="<%= h(request.getParameter("group_id")) %>"/>
  <input type="hidden" name="data_id" value="<%= h(request.getParameter("data_id")) %>"/>
  <table border="1" cellspacing="0" cellpadding="3">
    <tr><th>ID</th><th>Name</th><th>Given</th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
    <tr class="item"><td class="id"><%= h(row.get("ID")) %></td><td class="name"><%= h(row.get("NAME")) %></td>
      <td><input type="checkbox" value="<%= h(row.get("ID")) %>" data-name="<%= h(row.get("NAME")) %>"<%= "1".equals(row.get("ischeck")) ? " checked" : "" %>/></td></tr>
<% } %>
  </table>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/sys/data/DataGroup.do">Back</a>
</form>
</body></html>
