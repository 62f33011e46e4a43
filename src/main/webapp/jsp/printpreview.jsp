<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html>
<head><title>Print preview</title></head>
<body>
<mi:root>
<mx:printpreviewmap/>
<p><input type="button" value="Print" onClick="window.print();"> <mi:cancelbutton/></p>
</mi:root>
</body>
</html>
