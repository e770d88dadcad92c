<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<% String id = request.getParameter("id");
   boolean edit = id != null && id.length() > 0;
   String[][] fields = { { "accountcode", "Account" }, { "accountname", "Account name" }, { "bankname", "Bank" }, { "cnaps", "CNAPS" },
       { "branchcode", "Branch code" }, { "unitecode", "Unite code" }, { "rebank", "Bank type" } }; %>
<html><head><title>Bank account</title></head>
<body>
<h2><%= edit ? "Edit bank account" : "Add bank account" %></h2>
<form method="post" action="<%= ctx %>/sys/base/custProvider/CProviderAccount.do">
  <input type="hidden" name="operant" value="<%= edit ? "2" : "1" %>"/>
  <input type="hidden" name="id" value="<%= h(id) %>"/>
  <input type="hidden" name="id_sys_clientafford" value="<%= h(request.getParameter("id_sys_clientafford")) %>"/>
<% for (String[] f : fields) { %>
  <p><%= f[1] %> <input type="text" name="<%= f[0] %>" value="<%= h(request.getParameter(f[0])) %>"/></p>
<% } %>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/sys/base/custProvider/CProviderAccount.do">Back</a>
</form>
</body></html>
