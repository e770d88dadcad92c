<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<% List result = (List) request.getAttribute("result"); %>
<html><head><title>Currencies</title></head>
<body>
<h2>Currencies</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<p><a href="<%= ctx %>/widgets/sys/base/currency/form.jsp">Add currency</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Name</th><th>English name</th><th>Symbol</th><th>ISO code</th><th>Base currency</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="currency">
    <td class="currencyname"><%= h(row.get("currencyname")) %></td>
    <td><%= h(row.get("englishname")) %></td>
    <td><%= h(row.get("currencysymbol")) %></td>
    <td class="isocode"><%= h(row.get("isocode")) %></td>
    <td class="isnatural"><%= h(row.get("isnatural")) %></td>
    <td>
      <a href="<%= ctx %>/widgets/sys/base/currency/form.jsp?id=<%= u(row.get("id")) %>&currencyname=<%= u(row.get("currencyname")) %>&englishname=<%= u(row.get("englishname")) %>&currencysymbol=<%= u(row.get("currencysymbol")) %>&isocode=<%= u(row.get("isocode")) %>&isnatural=<%= u(row.get("isnatural")) %>">Edit</a>
      <form method="post" action="<%= ctx %>/sys/base/currency/CurrencySetup.do" style="display:inline">
        <input type="hidden" name="operant" value="6"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
</body></html>
