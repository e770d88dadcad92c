<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/workflow.tld" prefix="bpm" %>
<html><head><title>Approval history</title></head>
<body>
<h2>Approval history</h2>
<bpm:processHistoryInfo/>
</body></html>
