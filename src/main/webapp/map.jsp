<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapmarker" prefix="mm" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/routing" prefix="routing" %>
<html>
<head>
<title>Elmvale map</title>
<style type="text/css">
#mapcell { height: 75vh; }
#mapcell form { height: 100%; margin: 0; }
</style>
</head>
<body>
<mi:root>
<table width="100%">
<tr><td colspan="2">
<mi:toolbar>
<mx:zoomintool/>
<mx:zoomouttool/>
<mx:recentertool/>
<mx:infotool/>
<mx:selectiontool/>
<mx:unselecttool/>
<mx:selectioninfotool/>
<mx:projectiontool/>
<mx:opentool/>
<mx:savetool/>
<mx:mapdisplaytool/>
<mx:viewentirelayertool/>
<mx:printpreviewtool/>
<mx:layercontroltool/>
<mx:legendtool/>
<mx:themetool/>
<mm:geocodetool/>
<routing:routingtool/>
</mi:toolbar>
</td></tr>
<tr>
<td id="mapcell" width="100%"><mx:resizablemap/></td>
<td valign="top"><mx:overviewmap/></td>
</tr>
</table>
</mi:root>
</body>
</html>
