<%@ page contentType="application/json; charset=UTF-8" import="com.altedex.utils.JSONUtils" %><%--
  Dictionary value check answer: {error, nameValue, result, recordValue}; error is empty when the value is in the dictionary.
--%><%= JSONUtils.toJSON(request.getAttribute("result")) %>
