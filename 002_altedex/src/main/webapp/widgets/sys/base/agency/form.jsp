<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<% String id = request.getParameter("id");
   boolean edit = id != null && id.length() > 0; %>
<html><head><title>Agency</title></head>
<body>
<h2><%= edit ? "Edit agency" : "Add agency" %></h2>
<form method="post" action="<%= ctx %>/sys/base/agency/Agency.do">
  <input type="hidden" name="operant" value="<%= edit ? "2" : "1" %>"/>
  <input type="hidden" name="id" value="<%= h(id) %>"/>
<% if (!edit) { %>
  <input type="hidden" name="parent" value="<%= h(request.getParameter("parent")) %>"/>
  <input type="hidden" name="status" value="1"/>
  <p>Parent level code: <%= h(request.getParameter("parent")) %></p>
  <p>Legal entity <select name="flag"><option value="0">no</option><option value="1">yes</option></select></p>
<% } %>
  <p>Code <input type="text" name="code" value="<%= h(request.getParameter("code")) %>"/></p>
  <p>Name <input type="text" name="name" value="<%= h(request.getParameter("name")) %>"/></p>
  <p>Type <input type="text" name="multiorgtype" value="<%= h(request.getParameter("multiorgtype")) %>"/></p>
  <p>Short name <input type="text" name="orgsimplename" value="<%= h(request.getParameter("orgsimplename")) %>"/></p>
  <p>Address <input type="text" name="orgaddress" value="<%= h(request.getParameter("orgaddress")) %>"/></p>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/sys/base/agency/Agency.do">Back</a>
</form>
</body></html>
