<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html>
<head><title>Open</title></head>
<body>
<mi:root>
<p>Saved maps</p>
<mx:open>
<input type="submit" value="Open">
</mx:open>
<p>Maps</p>
<mx:open directory="${serverProperties.remoteMapPath}">
<input type="submit" value="Open">
</mx:open>
<p><mi:cancelbutton/></p>
</mi:root>
</body>
</html>
