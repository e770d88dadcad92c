<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<html><head><title>Duty agencies</title></head>
<body>
<%@ include file="../util.jspf" %>
<h2>Agencies of duty <%= h(request.getParameter("id")) %></h2>
<% List result = (List) request.getAttribute("result"); %>
<form method="get" action="<%= ctx %>/sys/au/duty/Duty_listAgencyWithThisDuty.do">
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
  Code <input type="text" name="agencyCode" value="<%= h(request.getParameter("agencyCode")) %>"/>
  Name <input type="text" name="agencyName" value="<%= h(request.getParameter("agencyName")) %>"/>
  <input type="submit" value="Search"/>
</form>
<form method="post" action="<%= ctx %>/sys/au/duty/Duty_doSetAgencyWithThisDuty.do">
  <input type="hidden" name="dutyId" value="<%= h(request.getParameter("id")) %>"/>
  <table border="1" cellspacing="0" cellpadding="3">
    <tr><th>Code</th><th>Agency</th><th>Has the duty</th><th>Change</th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; boolean has = "TRUE".equals(String.valueOf(row.get("ISCHECKED")).trim()); %>
    <tr class="agency">
      <td class="code"><%= h(row.get("CODE")) %></td>
      <td class="name"><%= h(row.get("NAME")) %></td>
      <td class="has"><%= has ? "yes" : "no" %></td>
      <td><input type="hidden" name="id" value="<%= h(row.get("ID")) %>"/>
        <select name="type"><option value="">keep</option>
<% if (!has) { %><option value="false-&gt;true">give</option><% } else if (!"true".equals(String.valueOf(row.get("DISABLED")).trim())) { %><option value="true-&gt;false">take away</option><% } %>
        </select></td>
    </tr>
<% } %>
  </table>
  <p>An agency whose duty a user holds keeps it.</p>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/sys/au/duty/Duty.do">Back</a>
</form>
<pm:pageMakerStart/>
<pm:pageMaker/>
<pm:pageMakerEnd/>
</body></html>
