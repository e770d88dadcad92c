<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/toft-ui.tld" prefix="toft" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% boolean edit = request.getParameter("id") != null && request.getParameter("id").length() > 0;
   String directcode = request.getParameter("directcode"); %>
<html><head><title>Bank</title></head>
<body>
<h2><%= edit ? "Edit bank" : "Add bank" %></h2>
<form method="post" action="<%= request.getContextPath() %>/sys/base/bank/BankSet.do">
  <input type="hidden" name="operant" value="<%= edit ? "update" : "insert" %>"/>
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
<% if (edit) { %>
  <input type="hidden" name="parent" value="<%= h(request.getParameter("parent")) %>"/>
  <p>Parent level code: <%= h(request.getParameter("parent")) %></p>
<% } else { %>
  <p>Parent <select name="parent" id="parent"><option value=""></option><toft:selectOptionsFromDic dicName="Bank" colId="banklevelcode" colName="bankname"/></select></p>
  <script>document.getElementById('parent').value = '<%= h(request.getParameter("parent")).replaceAll("\\W", "") %>';</script>
<% } %>
  <p>Code <input type="text" name="bankcode" value="<%= h(request.getParameter("bankcode")) %>"/></p>
  <p>Name <input type="text" name="bankname" value="<%= h(request.getParameter("bankname")) %>"/></p>
  <p>Direct code (-1 = any) <input type="text" name="directcode" value="<%= h(directcode == null ? "-1" : directcode) %>"/></p>
  <input type="submit" value="Save"/>
  <a href="<%= request.getContextPath() %>/sys/base/bank/BankSet.do">Back</a>
</form>
</body></html>
