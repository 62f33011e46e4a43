<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html>
<head><title>Info</title></head>
<body>
<mi:root>
<mx:info>
<h4>${mappingSession.mapJ.layers.get(layer).name}</h4>
<mx:featureset>
<table border="1">
<mx:feature><tr><th><mx:featurename/></th><td><mx:featurevalue/></td></tr>
</mx:feature></table>
</mx:featureset>
</mx:info>
<p><mi:cancelbutton/></p>
</mi:root>
</body>
</html>
