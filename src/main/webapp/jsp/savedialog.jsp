<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html>
<head><title>Save</title></head>
<body>
<mi:root>
<mx:save>
<input type="hidden" name="redirect" value="jsp/savedialog.jsp">
<input type="submit" value="Save"> <mi:cancelbutton/>
</mx:save>
</mi:root>
</body>
</html>
