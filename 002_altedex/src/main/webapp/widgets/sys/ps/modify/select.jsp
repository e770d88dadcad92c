<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/toft-ui.tld" prefix="toft" %>
<%! static String h(Object v) { return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); } %>
<%-- Change own password. The password policy tag writes checkPassword(psvalue), which refuses what the policy forbids. --%>
<html><head><title>Change password</title></head>
<body>
<h2>Change password</h2>
<% Object result = request.getAttribute("result"); %>
<p class="msg"><%= h(request.getAttribute("msg")) %><%= result instanceof String ? "Password changed." : "" %></p>
<form method="post" action="<%= request.getContextPath() %>/sys/ps/modify/PasswordModify.do" onsubmit="return submitPassword(this);">
  <toft:passwordPolicyValidate/>
  <input type="hidden" name="operant" value="update"/>
  <p>Old password <input type="password" name="oldpassword" id="oldpassword"/></p>
  <p>New password <input type="password" name="password" id="password"/></p>
  <p>Again <input type="password" id="newpassword2"/></p>
  <p id="pwdComInfo" style="display:none">
    <span id="weak">Use at least one of: lower case, upper case, digits, special characters.</span>
    <span id="middle">Use at least two of: lower case, upper case, digits, special characters.</span>
    <span id="strong">Use at least three of: lower case, upper case, digits, special characters.</span>
  </p>
  <input type="submit" value="Save"/>
</form>
<script>
function submitPassword(form) {
  if (form.password.value != document.getElementById('newpassword2').value) {
    alert('The two new passwords differ.');
    return false;
  }
  if (!checkPassword(form.password.value))
    return false;
  form.oldpassword.value = encodeURIComponent(form.oldpassword.value);
  form.password.value = encodeURIComponent(form.password.value);
  return true;
}
</script>
</body></html>
