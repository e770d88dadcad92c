<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ taglib uri="/WEB-INF/tld/upload.tld" prefix="up" %>
<%@ include file="../util.jspf" %>
<% List result = (List) request.getAttribute("result");
   Map plan = result != null && !result.isEmpty() ? (Map) result.get(0) : new java.util.HashMap();
   String id = (String) plan.get("id");
   String ctx = request.getContextPath(); %>
<html><head><title>Plan</title>
<script type="text/javascript">
  // what the attachment list of the tag calls on the page
  var contextPath = '<%= ctx %>';
  function trim(s) { return String(s).replace(/^\s+|\s+$/g, ''); }
  function AJAX() {}
  AJAX.prototype.callPage = function (url, callback) {
    var xhr = new XMLHttpRequest();
    xhr.onreadystatechange = function () {
      if (xhr.readyState == 4) callback(xhr.responseText.indexOf('success:') == 0 ? xhr.responseText.substring(8) : xhr.responseText);
    };
    xhr.open('GET', url, true);
    xhr.send(null);
  };
  // browsers without modal dialogs open the add page in a window; its page calls saveAttachmentCallBack here
  if (!window.showModalDialog) window.showModalDialog = function (url) { window.open(url, 'attachment', 'width=450,height=350'); return null; };
</script>
</head>
<body>
<h2>Plan <%= h(plan.get("plan_name")) %></h2>
<form method="post" action="<%= ctx %>/file/plan/PlanQuery.do">
  <input type="hidden" name="operant" value="update"/>
  <input type="hidden" name="id" value="<%= h(id) %>"/>
  <input type="hidden" name="menuId" value="<%= h(plan.get("cata_id")) %>"/>
  <p>Catalogue: <%= h(plan.get("cata_id")) %>; versions uploaded: <%= h(plan.get("times")) %>; last upload: <%= d(plan.get("last_date")) %></p>
  <p>Name <input type="text" name="plan_name" value="<%= h(plan.get("plan_name")) %>"/></p>
  <p>Date (yyyy-MM-dd) <input type="text" name="plan_date" value="<%= d(plan.get("plan_date")) %>"/></p>
  <p>Description <input type="text" name="plan_desc" value="<%= h(plan.get("plan_desc")) %>"/></p>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/file/plan/PlanQuery.do?menuId=<%= u(plan.get("cata_id")) %>&startDate=&endDate=">Back to the plans</a>
</form>
<h3>Attachments</h3>
<% if (id != null) { %>
<script type="text/javascript">document.write(<up:uploadTemplate businessId="SYS_FILE_PLAN" billId="<%= id %>"/>);</script>
<p><a href="<%= ctx %>/appendageServlet?flag=query&busId=SYS_FILE_PLAN&billId=<%= u(id) %>">Attachment list</a></p>
<% } %>
</body></html>
