<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html>
<head><title>Display options</title></head>
<body>
<mi:root>
<mx:displayoptions dialog="true">
<input type="hidden" name="redirect" value="jsp/displayoptionsdialog.jsp?layer=<%= Integer.parseInt(request.getParameter("layer")) %>">
<p><mx:displayoptionszoomrange/> Show in zoom range</p>
<p>From <mx:displayoptionsminzoom/> to <mx:displayoptionsmaxzoom/></p>
<input type="submit" value="OK"> <mi:cancelbutton/>
</mx:displayoptions>
</mi:root>
</body>
</html>
