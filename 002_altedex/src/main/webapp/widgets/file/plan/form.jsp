<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map,com.altedex.core2.UserInfo" %>
<%@ include file="../util.jspf" %>
<% List result = (List) request.getAttribute("result");
   Map menu = result != null && !result.isEmpty() ? (Map) result.get(0) : new java.util.HashMap();
   String cataId = menu.get("CATA_ID") != null ? (String) menu.get("CATA_ID") : request.getParameter("tact_code");
   UserInfo user = (UserInfo) session.getAttribute("Toft_SessionKey_UserData");
   String ctx = request.getContextPath(); %>
<html><head><title>Add plan</title></head>
<body>
<h2>Add a plan to catalogue <%= h(cataId) %></h2>
<form method="post" action="<%= ctx %>/file/plan/PlanQuery.do">
  <input type="hidden" name="operant" value="insert"/>
  <input type="hidden" name="cata_id" value="<%= h(cataId) %>"/>
  <input type="hidden" name="tact_id" value="<%= h(menu.get("TACT_ID")) %>"/>
  <input type="hidden" name="user_id" value="<%= h(user == null ? null : user.getUserId()) %>"/>
  <input type="hidden" name="inner_tact" value="1"/>
  <input type="hidden" name="inner_plan" value="1"/>
  <p>Strategy: <%= h(menu.get("TACT_NAME")) %></p>
  <p>Name <input type="text" name="plan_name" value=""/></p>
  <p>Date (yyyy-MM-dd) <input type="text" name="plan_date" value=""/></p>
  <p>Description <input type="text" name="plan_desc" value=""/></p>
  <input type="submit" value="Save"/>
  <a href="<%= ctx %>/file/plan/PlanQuery.do?menuId=<%= u(cataId) %>&startDate=&endDate=">Back</a>
</form>
</body></html>
