<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html>
<head><title>Legend</title></head>
<body>
<mi:root>
<mx:legendlist>
<p><mx:legend titleFont="SansSerif" titleFontSize="12" font="SansSerif" fontSize="10"/></p>
</mx:legendlist>
<mi:cancelbutton/>
</mi:root>
</body>
</html>
