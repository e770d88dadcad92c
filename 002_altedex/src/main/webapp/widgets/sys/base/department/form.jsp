<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="/widgets/sys/base/common.jspf" %>
<% String id = request.getParameter("id");
   boolean edit = id != null && id.length() > 0;
   String agencies = "select ID, NAME from SYS_AGENCY where STATUS='1' order by ORGLEVELCODE"; %>
<html><head><title>Department</title></head>
<body>
<h2><%= edit ? "Edit department" : "Add department" %></h2>
<form method="post" action="<%= ctx %>/sys/base/department/Department.do">
  <input type="hidden" name="operant" value="<%= edit ? "2" : "1" %>"/>
  <input type="hidden" name="id" value="<%= h(id) %>"/>
  <p>Agency <select name="agency_id"><%= options(agencies, request.getParameter("agency_id")) %></select></p>
  <p>Code <input type="text" name="branch_code" value="<%= h(request.getParameter("branch_code")) %>"/></p>
  <p>Name <input type="text" name="branch_name" value="<%= h(request.getParameter("branch_name")) %>"/></p>
  <p>Type <input type="text" name="branch_type" value="<%= h(request.getParameter("branch_type")) %>"/></p>
  <p>Belongs to centre <select name="belong_center"><%= options(agencies, request.getParameter("belong_center")) %></select></p>
  <p>Description <input type="text" name="bewrite" value="<%= h(request.getParameter("bewrite")) %>"/></p>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/sys/base/department/Department.do">Back</a>
</form>
</body></html>
