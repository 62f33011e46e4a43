<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html>
<head><title>Zoom and center</title></head>
<body>
<mi:root>
<mx:mapdisplay dialog="true">
<input type="hidden" name="redirect" value="jsp/mapdisplaydialog.jsp">
<table>
<tr><td>Center X</td><td><mx:centerx/></td></tr>
<tr><td>Center Y</td><td><mx:centery/></td></tr>
<tr><td>Zoom</td><td><mx:zoomrange/> <mx:distanceunits/></td></tr>
</table>
<input type="submit" value="OK"> <mi:cancelbutton/>
</mx:mapdisplay>
</mi:root>
</body>
</html>
