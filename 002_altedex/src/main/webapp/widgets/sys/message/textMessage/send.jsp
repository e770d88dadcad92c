<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map,com.altedex.widgets.sys.message.MessageTextInfo" %>
<%@ include file="../common.jspf" %>
<% List left = (List) request.getAttribute("resultLeft1");
   MessageTextInfo info = (MessageTextInfo) request.getAttribute("info");
   if (info == null) info = new MessageTextInfo();
   String svalue = request.getParameter("svalue") == null ? "2" : request.getParameter("svalue");
   String strSelect = (String) request.getAttribute("strSelect");
   String strSelectAge = (String) request.getAttribute("strSelectAge"); %>
<html><head><title>发送消息</title>
<script type="text/javascript">
function changeDep(sel) { var f = document.forms['choose']; f.depSelValue.value = sel.value; f.svalue.value = '0'; f.fl.value = 'YG'; f.submit(); }
function changeAge(sel) { var f = document.forms['choose']; f.ageSelValue.value = sel.value; f.svalue.value = '1'; f.fl.value = 'YG'; f.submit(); }
function joinUnits(form) { var v = []; for (var i = 0; i < form.elements.length; i++) { var e = form.elements[i]; if (e.name == 'unit' && e.checked) v.push(e.value); } form.unitsSend1.value = v.join(','); return true; }
</script></head>
<body>
<h2>发送消息</h2>
<form name="choose" method="post" action="<%= ctx %>/sys/message/TextMessage_doSend.do">
  <input type="hidden" name="ID" value="<%= h(info.getId()) %>"/>
  <input type="hidden" name="reSendStatus" value="<%= h(info.getReSendStatus()) %>"/>
  <input type="hidden" name="STATUS" value="<%= h(info.getStatus()) %>"/>
  <input type="hidden" name="strChecked" value="<%= h(info.getStrChecked()) %>"/>
  <input type="hidden" name="TITLE" value="<%= h(info.getTitle()) %>"/>
  <input type="hidden" name="TEXT" value="<%= h(info.getText()) %>"/>
  <input type="hidden" name="URL" value="<%= h(info.getUrl()) %>"/>
  <input type="hidden" name="depSelValue" value="<%= h(info.getStrSelDep()) %>"/>
  <input type="hidden" name="ageSelValue" value="<%= h(info.getStrSelAge()) %>"/>
  <input type="hidden" name="fl" value="CM"/>
  发送给 <select name="svalue"><option value="2">个人</option><option value="0"<%= "0".equals(svalue) ? " selected" : "" %>>科室的人员</option><option value="1"<%= "1".equals(svalue) ? " selected" : "" %>>机构的岗位</option></select>
  <input type="submit" value="列出"/>
  <p>科室 <%= strSelect == null ? "" : strSelect %> 机构 <%= strSelectAge == null ? "" : strSelectAge %></p>
</form>
<form method="post" action="<%= ctx %>/sys/message/TextMessage_sendMessageText.do" onsubmit="return joinUnits(this)">
  <input type="hidden" name="ID" value="<%= h(info.getId()) %>"/>
  <input type="hidden" name="reSendStatus" value="<%= h(info.getReSendStatus()) %>"/>
  <input type="hidden" name="STATUS" value="1"/>
  <input type="hidden" name="depSelValue" value="<%= h(info.getStrSelDep()) %>"/>
  <input type="hidden" name="ageSelValue" value="<%= h(info.getStrSelAge()) %>"/>
  <input type="hidden" name="svalue" value="<%= h(svalue) %>"/>
  <input type="hidden" name="unitsSend1"/>
  <h3>接收者</h3>
<% if (left != null) for (Object o : left) { Map row = (Map) o; %>
  <label class="receiver"><input type="checkbox" name="unit" value="<%= h(row.get("ID")) %>"/><%= h(row.get("NAME")) %></label><br/>
<% } %>
  <p>标题 <input type="text" name="TITLE" value="<%= h(info.getTitle()) %>"/></p>
  <p>内容 <textarea name="TEXT" rows="4" cols="60"><%= h(info.getText()) %></textarea></p>
  <p>链接 <input type="text" name="URL" value="<%= h(info.getUrl()) %>"/></p>
  <p>类型（TYPE,TYPE1,TYPE2）<input type="text" name="strChecked" value="<%= h(info.getStrChecked()) %>"/></p>
  <input type="submit" value="发送"/>
</form>
<p><a href="<%= ctx %>/sys/message/TextMessage.do">返回</a></p>
</body></html>
