<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html>
<head><title>Selection</title></head>
<body>
<mi:root>
<mx:selectioninfo>
<h4><%= layerObj.getName() %></h4>
<table border="1">
<tr><mx:tableinfocolumns><th><mx:tableinfocolumnname/></th></mx:tableinfocolumns></tr>
<mx:featureset><tr><mx:feature><td><mx:featurevalue/></td></mx:feature></tr>
</mx:featureset></table>
</mx:selectioninfo>
<p><mi:cancelbutton/></p>
</mi:root>
</body>
</html>
