<%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder, java.util.List, com.zalberio.jsptags.util.MappingSession, com.zalberio.wms.util.WMSLayer" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/wms" prefix="wms" %>
<html>
<head><title>Elmvale WMS map</title>
<script type="text/javascript" src="js/wms.js"></script>
<style>.folder { cursor: pointer; }</style>
</head>
<body>
<mi:root name="wms">
<table>
<tr><td colspan="2">
<mi:toolbar><wms:zoomin/> <wms:zoomout/> <wms:recenter/> <wms:zoomall/></mi:toolbar>
</td></tr>
<tr><td valign="top">
<wms:wmsmap/>
<p>Styles:
<%
	List layers = ((MappingSession) pageContext.getAttribute("mappingSession")).getWMSSession().getWMSLayers();
	for (int i = layers.size() - 1; i >= 0; i--) {
		WMSLayer layer = (WMSLayer) layers.get(i);
%>
<a href="jsp/wmsstyle.jsp?layername=<%= URLEncoder.encode(layer.getName(), "UTF-8") %>" target="wmsdialog"><%= layer.getTitle().replaceAll("&", "&amp;").replaceAll("<", "&lt;") %></a>
<%	} %>
</p>
<p><a href="wmsremovelayer.jsp" target="wmsdialog">Remove a layer</a> |
<a href="jsp/wmsaddserver.jsp" target="wmsdialog">Add a server</a></p>
</td>
<td valign="top">
<wms:layercontrol/>
<wms:addremovelayerbutton/>
<wms:servercontrol/>
</td></tr>
</table>
</mi:root>
</body>
</html>
