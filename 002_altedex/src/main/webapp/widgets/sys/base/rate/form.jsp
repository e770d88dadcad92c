<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<%-- The rate of the chosen currency (clk): saved as rows (flag, posi) of ID, EXCHANGERATE; a delete sends the row with operant delete --%>
<% String operant = request.getParameter("operant");
   boolean delete = "delete".equals(operant) || "3".equals(operant); %>
<html><head><title>Exchange rate</title></head>
<body>
<h2><%= h(request.getParameter("currencyname")) %></h2>
<form method="post" action="<%= ctx %>/sys/base/rate/ExchangeRateSet.do">
  <input type="hidden" name="flag" value="1"/>
  <input type="hidden" name="posi" value="rate"/>
  <input type="hidden" name="cid" value="<%= h(request.getParameter("clk")) %>"/>
  <input type="hidden" name="ID" value="<%= h(request.getParameter("ID")) %>"/>
  <input type="hidden" name="STATUS" value="1"/>
  <input type="hidden" name="FLAG" value="1"/>
<% if (delete) { %>
  <input type="hidden" name="operant" value="delete"/>
  <input type="hidden" name="EXCHANGERATE" value="<%= h(request.getParameter("EXCHANGERATE")) %>"/>
  <p>Rate <%= h(request.getParameter("EXCHANGERATE")) %></p>
  <input type="submit" value="Delete"/>
<% } else { %>
  <p>Rate <input type="text" name="EXCHANGERATE" value="<%= h(request.getParameter("EXCHANGERATE")) %>"/></p>
  <input type="submit" value="Save"/>
<% } %>
  <a href="<%= ctx %>/sys/base/rate/ExchangeRateSet.do">Back</a>
</form>
</body></html>
