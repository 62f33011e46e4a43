<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapmarker" prefix="mm" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/routing" prefix="routing" %>
<html>
<head><title>Elmvale map</title></head>
<body>
<mi:root>
<table>
<tr><td>
<mi:toolbar>
<mm:geocodetool />
<routing:routingtool />
</mi:toolbar>
</td></tr>
</table>
</mi:root>
</body>
</html>
