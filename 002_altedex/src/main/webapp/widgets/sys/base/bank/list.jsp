<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map,com.altedex.pageMaker.pub.PageDevider" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
    static String u(Object v) throws Exception { return v == null ? "" : java.net.URLEncoder.encode(v.toString(), "UTF-8"); } %>
<% PageDevider.devider(request);
   List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath(); %>
<html><head><title>Banks</title></head>
<body>
<h2>Banks</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<p><a href="<%= ctx %>/widgets/sys/base/bank/form.jsp">Add bank</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Level code</th><th>Code</th><th>Name</th><th>Parent</th><th>Direct code</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o;
     String level = (String) row.get("banklevelcode"); %>
  <tr class="bank">
    <td><%= h(level) %></td>
    <td class="bankcode"><%= h(row.get("bankcode")) %></td>
    <td class="bankname"><% for (int i = 4; level != null && i < level.length(); i += 4) { %>&nbsp;&nbsp;<% } %><%= h(row.get("bankname")) %></td>
    <td class="fname"><%= h(row.get("fname")) %></td>
    <td class="directcode"><%= h(row.get("directcode")) %></td>
    <td>
      <a href="<%= ctx %>/widgets/sys/base/bank/form.jsp?id=<%= u(row.get("id")) %>&bankcode=<%= u(row.get("bankcode")) %>&bankname=<%= u(row.get("bankname")) %>&parent=<%= u(row.get("parent")) %>&directcode=<%= u(row.get("directcode")) %>">Edit</a>
      <a href="<%= ctx %>/widgets/sys/base/bank/form.jsp?parent=<%= u(level) %>&directcode=<%= u(row.get("directcode")) %>">Add child</a>
      <form method="post" action="<%= ctx %>/sys/base/bank/BankSet.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="id" value="<%= h(row.get("id")) %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
<pm:pageMakerStart/>
<pm:pageMaker/>
<pm:pageMakerEnd/>
</body></html>
