<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<%-- The agency tree in level-code order; FLAG '1' = legal entity (then it cannot be deleted); Delete goes through the check
     for sub-agencies first --%>
<% List result = (List) request.getAttribute("result");
   if (result != null)
       java.util.Collections.sort(result, new java.util.Comparator() {
           public int compare(Object a, Object b) { return h(((Map) a).get("orglevelcode")).compareTo(h(((Map) b).get("orglevelcode"))); }
       });
   String base = ctx + "/sys/base/serviceAgency/ServiceAgency"; %>
<html><head><title>Agencies</title></head>
<body>
<h2>Agencies</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<p><a href="<%= ctx %>/widgets/sys/base/serviceAgency/form.jsp">Add agency</a>
   <a href="<%= ctx %>/widgets/sys/base/import.jsp?action=/sys/base/serviceAgency/ServiceAgency_importAgency.do">Import from Excel</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Level code</th><th>Code</th><th>Name</th><th>Parent</th><th>Type</th><th>Legal entity</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o;
     String level = h(row.get("orglevelcode")); %>
  <tr class="agency">
    <td class="orglevelcode"><%= level %></td>
    <td class="code"><%= h(row.get("code")) %></td>
    <td class="name"><%= h(row.get("name")) %></td>
    <td class="fname"><%= h(row.get("fname")) %></td>
    <td><%= h(row.get("multiorgtype")) %></td>
    <td class="flag"><%= h(row.get("flag")) %></td>
    <td>
      <a href="<%= ctx %>/widgets/sys/base/serviceAgency/form.jsp?id=<%= u(row.get("id")) %>&code=<%= u(row.get("code")) %>&name=<%= u(row.get("name")) %>&multiorgtype=<%= u(row.get("multiorgtype")) %>&orgsimplename=<%= u(row.get("orgsimplename")) %>&orgaddress=<%= u(row.get("orgaddress")) %>">Edit</a>
      <a href="<%= ctx %>/widgets/sys/base/serviceAgency/form.jsp?parent=<%= u(level) %>">Add child</a>
      <a href="<%= base %>_isSet.do?id=<%= u(row.get("id")) %>">Business data</a>
      <a href="<%= base %>_delete.do?id=<%= u(level) %>">Sub-agencies</a>
      <form method="post" action="<%= base %>_doSetAgency.do" style="display:inline">
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="hidden" name="flag" value="<%= h(row.get("flag")) %>"/>
        <input type="hidden" name="modifierid" value="<%= h(row.get("modifierid")) %>"/>
        <input type="submit" value="<%= "1".equals(row.get("flag")) ? "Not a legal entity" : "Legal entity" %>"/>
      </form>
      <form method="post" action="<%= base %>_delete.do" style="display:inline">
        <input type="hidden" name="id" value="<%= level %>"/>
        <input type="hidden" name="delete" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
</body></html>
