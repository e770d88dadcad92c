<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ taglib uri="/WEB-INF/tld/pageMaker.tld" prefix="pm" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<% List result = (List) request.getAttribute("result");
   String ctx = request.getContextPath(); %>
<html><head><title>Job locks</title></head>
<body>
<h2>Job locks</h2>
<p>A timer holds a lock while its job runs; a lock left by a crash keeps the job from running until it is cleared.</p>
<p><a href="<%= ctx %>/sys/jobDispatcher/schedule/TimeConfig.do">Timers</a></p>
<table border="1" cellspacing="0" cellpadding="3">
  <tr><th>Timer code</th><th></th></tr>
<% if (result != null) for (Object o : result) { Map row = (Map) o; %>
  <tr class="lock">
    <td class="timercode"><%= h(row.get("timercode")) %></td>
    <td>
      <form method="post" action="<%= ctx %>/sys/jobDispatcher/lockManage/LockManage.do" style="display:inline">
        <input type="hidden" name="operant" value="delete"/>
        <input type="hidden" name="timercode" value="<%= h(row.get("timercode")) %>"/>
        <input type="submit" value="Clear"/>
      </form>
    </td>
  </tr>
<% } %>
</table>
<pm:pageMakerStart/>
<pm:pageMaker/>
<pm:pageMakerEnd/>
</body></html>
