<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/workflow.tld" prefix="bpm" %>
<% String taskId = request.getParameter("taskId"); %>
<html><head><title>Approval history</title>
<script type="text/javascript">
function undoTask() {
  document.getElementById('undo_form').submit();
}
</script></head>
<body>
<h2>Approval history</h2>
<bpm:processHistoryInfo/>
<% if (taskId != null && taskId.matches("\\d+")) { %>
<form id="undo_form" method="post" action="<%= request.getContextPath() %>/bpm/approval/action/JbpmOperate_undo.do">
  <input type="hidden" name="taskId" value="<%= taskId %>"/>
  <bpm:undoTaskButton allowAssigned="true"/>
</form>
<% } %>
</body></html>
