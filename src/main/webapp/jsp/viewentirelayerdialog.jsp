<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html>
<head><title>View entire layer</title></head>
<body>
<mi:root>
<mx:viewentirelayer dialog="true">
<input type="hidden" name="redirect" value="jsp/viewentirelayerdialog.jsp">
<mx:viewentirelayerlist/>
<input type="submit" value="OK"> <mi:cancelbutton/>
</mx:viewentirelayer>
</mi:root>
</body>
</html>
