<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%
if (request.getParameter("add") != null) com.zalberio.jsptags.ColorTag.addColor(request.getParameter("add"), new java.awt.Color(0, 128, 128));
if (request.getParameter("remove") != null) com.zalberio.jsptags.ColorTag.removeColor(request.getParameter("remove"));
%>
<html><body><mi:root><mi:color selected='<%= request.getParameter("selected") %>'/></mi:root></body></html>
