<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/svg" prefix="svg" %>
<html>
<head><title>Elmvale SVG map</title>
<script type="text/javascript" src="js/svg.js"></script>
</head>
<body>
<mi:root>
<table>
<tr><td valign=top>
<svg:svgmap width="640" height="480"/>
<form name="svgzoom" method="get" action="${serverProperties.requestHandlerServlet}" onSubmit="return svgZoom(this);">
<input type=hidden name=appname value="${mappingSession.appName}">
<input type=hidden name=mapinfobean value="svgzoom">
<input type=hidden name=width value="640">
<input type=hidden name=height value="480">
<select name=zoomfactor>
<option value="2" selected>Zoom in</option>
<option value="0.5">Zoom out</option>
<option value="1">Recenter</option>
</select>
at x <input type=text name=centerx value="320" size=4>
y <input type=text name=centery value="240" size=4>
<input type=submit value="Go"> (or click the map)
</form>
</td><td valign=top>
<svg:layercontrol>
<input type=hidden name=redirect value="svg.jsp">
<table>
<tr><th>Visible</th><th>Highlight</th><th>Layer</th></tr>
<svg:layercontrollayerlist>
<tr><td><svg:layercontrolvisible/></td><td><svg:layercontrolhighlight/></td><td>${layer.name}${theme.name}</td></tr>
</svg:layercontrollayerlist>
</table>
<input type=submit value="Apply">
</svg:layercontrol>
</td></tr>
</table>
</mi:root>
</body>
</html>
