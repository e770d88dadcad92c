<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Print by function code</title></head>
<body>
<h2>Print by function code</h2>
<%-- The parameters go as request parameters under their own names: the name field renames its value field. --%>
<form method="get" action="<%= request.getContextPath() %>/report/print/FunctionPrint.do">
  <p>Function code <input type="text" name="functionCode"/></p>
<% for (int i = 1; i <= 3; i++) { %>
  <p>Parameter <input type="text" onchange="document.getElementById('value<%= i %>').name = this.value"/>
     = <input type="text" id="value<%= i %>"/></p>
<% } %>
  <input type="submit" value="Print"/>
</form>
</body></html>
