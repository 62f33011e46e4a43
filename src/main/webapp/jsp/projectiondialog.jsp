<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html>
<head><title>Projection</title></head>
<body>
<mi:root>
<mx:projection dialog="true">
<input type="hidden" name="redirect" value="jsp/projectiondialog.jsp">
<p><mx:projectioncategories/></p>
<p><mx:projectionmembers/></p>
<mx:changeprojection/> <mi:cancelbutton/>
</mx:projection>
</mi:root>
</body>
</html>
