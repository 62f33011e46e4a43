<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html>
<head><title>Table</title></head>
<body>
<mi:root>
<table border="1">
<tr><th>#</th><mx:tableinfocolumns><th><mx:tableinfocolumnname/></th></mx:tableinfocolumns></tr>
<mx:tableinfo rows="5"><tr><td><mx:tableinforownum/></td><mx:tableinfocolumns><td><mx:tableinfocolumnvalue/></td></mx:tableinfocolumns></tr>
</mx:tableinfo></table>
<mx:tableinfonext/>
<p><mi:cancelbutton/></p>
</mi:root>
</body>
</html>
