<%@ page contentType="application/json; charset=UTF-8" %><%= com.altedex.utils.JSONUtils.toJSON(request.getAttribute("result")) %>
