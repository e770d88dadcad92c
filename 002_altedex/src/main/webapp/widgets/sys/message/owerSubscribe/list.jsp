<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map" %>
<%@ include file="../common.jspf" %>
<% List left = (List) request.getAttribute("resultLeft");
   List right = (List) request.getAttribute("resultRight"); %>
<html><head><title>我的订阅</title>
<script type="text/javascript">
function joinUnits(form) { var v = []; for (var i = 0; i < form.elements.length; i++) { var e = form.elements[i]; if (e.name == 'unit' && e.checked) v.push(e.value); } form.units.value = v.join(','); return true; }
</script></head>
<body>
<h2>我的订阅</h2>
<p class="msg"><%= h(request.getAttribute("msg")) %></p>
<form method="post" action="<%= ctx %>/sys/message/OwerSubscribe_subscribe.do" onsubmit="return joinUnits(this)">
  <input type="hidden" name="units"/>
  <h3>已订阅（去掉勾选即退订）</h3>
<% if (right != null) for (Object o : right) { Map row = (Map) o; %>
  <label class="subscribed"><input type="checkbox" name="unit" value="<%= h(row.get("ID")) %>" checked/><%= h(row.get("NAME")) %></label><br/>
<% } %>
  <h3>可订阅</h3>
<% if (left != null) for (Object o : left) { Map row = (Map) o; %>
  <label class="available"><input type="checkbox" name="unit" value="<%= h(row.get("ID")) %>"/><%= h(row.get("NAME")) %></label><br/>
<% } %>
  <input type="submit" value="保存订阅"/>
</form>
<form method="post" action="<%= ctx %>/sys/message/OwerSubscribe_subscribeCancel.do" onsubmit="return joinUnits(this)">
  <input type="hidden" name="units"/>
  <h3>取消订阅</h3>
<% if (right != null) for (Object o : right) { Map row = (Map) o; %>
  <label><input type="checkbox" name="unit" value="<%= h(row.get("ID")) %>"/><%= h(row.get("NAME")) %></label><br/>
<% } %>
  <input type="submit" value="取消所选订阅"/>
</form>
</body></html>
