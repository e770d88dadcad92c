<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<% String id = request.getParameter("id");
   boolean edit = id != null && id.length() > 0;
   String[][] fields = { { "orgcode", "Code" }, { "orgname", "Name" }, { "orgshortname", "Short name" }, { "orgenname", "English name" },
       { "orgtype", "Type" }, { "creditrank", "Credit rank" }, { "offaddress", "Address" }, { "orgpeople", "Legal person" },
       { "tel", "Tel" }, { "connectionpeople", "Contact" }, { "email", "E-mail" }, { "memo", "Memo" } }; %>
<html><head><title>Customer or supplier</title></head>
<body>
<h2><%= edit ? "Edit" : "Add" %></h2>
<form method="post" action="<%= ctx %>/sys/base/custProvider/CProviderManage.do">
  <input type="hidden" name="operant" value="<%= edit ? "2" : "1" %>"/>
  <input type="hidden" name="id" value="<%= h(id) %>"/>
<% for (String[] f : fields) { %>
  <p><%= f[1] %> <input type="text" name="<%= f[0] %>" value="<%= h(request.getParameter(f[0])) %>"/></p>
<% } %>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/sys/base/custProvider/CProviderManage.do">Back</a>
</form>
</body></html>
