<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<% List result = (List) request.getAttribute("result"); %>
<html><head><title>Exchange rates</title></head>
<body>
<h2>Exchange rates</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Currency</th><th>ISO code</th><th>Base currency</th><th>Rate</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o;
     boolean has = row.get("ID") != null;
     String link = ctx + "/sys/base/rate/ExchangeRateSet.do?clk=" + u(row.get("cid")) + "&ID=" + u(row.get("ID"))
         + "&EXCHANGERATE=" + u(row.get("EXCHANGERATE")) + "&currencyname=" + u(row.get("currencyname")); %>
  <tr class="rate">
    <td class="currencyname"><%= h(row.get("currencyname")) %></td>
    <td><%= h(row.get("isocode")) %></td>
    <td><%= "1".equals(row.get("isnatural")) ? "yes" : "" %></td>
    <td class="exchangerate"><%= h(row.get("EXCHANGERATE")) %></td>
    <td>
      <a href="<%= link %>&operant=<%= has ? "update" : "insert" %>">Set rate</a>
      <% if (has) { %><a href="<%= link %>&operant=delete">Delete</a><% } %>
    </td>
  </tr>
<% } %>
</table>
</body></html>
