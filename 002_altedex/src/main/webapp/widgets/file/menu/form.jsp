<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/toft-ui.tld" prefix="toft" %>
<%@ include file="../util.jspf" %>
<% boolean edit = request.getParameter("code") != null && request.getParameter("code").length() > 0;
   String ctx = request.getContextPath(); %>
<html><head><title>Archive catalogue</title></head>
<body>
<h2><%= edit ? "Edit catalogue" : "Add catalogue" %></h2>
<form method="post" action="<%= ctx %>/file/menu/Menu.do">
  <input type="hidden" name="operant" value="<%= edit ? "update" : "insert" %>"/>
  <input type="hidden" name="id" value="<%= h(request.getParameter("id")) %>"/>
  <input type="hidden" name="code" value="<%= h(request.getParameter("code")) %>"/>
  <input type="hidden" name="parent" value="<%= h(request.getParameter("parent")) %>"/>
  <p>Parent code: <%= h(request.getParameter("parent")) %></p>
  <p>Name <input type="text" name="name" value="<%= h(request.getParameter("name")) %>"/></p>
  <p>Custodian <select name="user_id" id="user_id"><option value=""></option><toft:selectOptionsFromTable tableName="SYS_USER" colId="ID" colName="NAME" where="STATUS='1'"/></select></p>
  <p>Strategy <select name="tact_id" id="tact_id"><option value=""></option><toft:selectOptionsFromTable tableName="SYS_FILE_TACT" colId="ID" colName="TACT_NAME"/></select></p>
  <p>Description <input type="text" name="describe" value="<%= h(request.getParameter("describe")) %>"/></p>
  <script>
    document.getElementById('user_id').value = '<%= h(request.getParameter("user_id")).replaceAll("\\W", "") %>';
    document.getElementById('tact_id').value = '<%= h(request.getParameter("tact_id")).replaceAll("\\W", "") %>';
  </script>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/file/menu/Menu.do">Back</a>
</form>
</body></html>
