<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<% String id = request.getParameter("id");
   boolean edit = id != null && id.length() > 0; %>
<html><head><title>Currency</title></head>
<body>
<h2><%= edit ? "Edit currency" : "Add currency" %></h2>
<form method="post" action="<%= ctx %>/sys/base/currency/CurrencySetup.do">
  <input type="hidden" name="operant" value="<%= edit ? "2" : "1" %>"/>
  <input type="hidden" name="id" value="<%= h(id) %>"/>
  <p>Name <input type="text" name="currencyname" value="<%= h(request.getParameter("currencyname")) %>"/></p>
  <p>English name <input type="text" name="englishname" value="<%= h(request.getParameter("englishname")) %>"/></p>
  <p>Symbol <input type="text" name="currencysymbol" value="<%= h(request.getParameter("currencysymbol")) %>"/></p>
  <p>ISO code <input type="text" name="isocode" value="<%= h(request.getParameter("isocode")) %>"/></p>
  <p>Base currency <select name="isnatural">
    <option value="0">no</option>
    <option value="1"<%= "1".equals(request.getParameter("isnatural")) ? " selected" : "" %>>yes</option>
  </select></p>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/sys/base/currency/CurrencySetup.do">Back</a>
</form>
</body></html>
