<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath(); %>
<html><head><title>Services of a system</title></head>
<body>
<h2>Services the system <%= h(request.getParameter("id")) %> may use</h2>
<form method="post" action="<%= ctx %>/core2/servicesmanage/servicesauth/Servicesauth_dosetsuitservicesWithThisDuty.do">
  <input type="hidden" name="checkid" value="<%= h(request.getParameter("id")) %>"/>
  <table border="1" cellspacing="0" cellpadding="3">
    <tr><th>Code</th><th>Service</th><th>Offered by</th><th>Authorised</th><th>Change</th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; boolean checked = "TRUE".equals(String.valueOf(row.get("ISCHECKED")).trim()); // HSQLDB pads the CASE literal %>
    <tr class="service" id="<%= h(row.get("ID")) %>">
      <td class="code"><%= h(row.get("CODE")) %></td>
      <td><%= h(row.get("SERVICES_NAME")) %></td>
      <td><%= h(row.get("SYS_NAME")) %></td>
      <td class="ischecked"><%= h(row.get("ISCHECKED")) %></td>
      <td>
        <input type="hidden" name="id" value="<%= h(row.get("ID")) %>"/>
        <select name="type">
          <option value="">keep</option>
          <option value="<%= checked ? "true->false" : "false->true" %>"><%= checked ? "revoke" : "authorise" %></option>
        </select>
      </td>
    </tr>
<% } %>
  </table>
  <input type="submit" value="Save"/>
</form>
</body></html>
