<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html>
<head><title>Label options</title></head>
<body>
<mi:root>
<mx:labeloptions dialog="true">
<input type="hidden" name="redirect" value="jsp/labeloptionsdialog.jsp?layer=<%= Integer.parseInt(request.getParameter("layer")) %>">
<p>Label with <mx:labeloptionscolumns/></p>
<p><mx:labeloptionszoomrange/> Label in zoom range</p>
<p>From <mx:labeloptionsminzoom/> to <mx:labeloptionsmaxzoom/></p>
<p><mx:labeloptionsoverlapping/> Allow overlapping labels</p>
<p><mx:labeloptionsduplicates/> Allow duplicate labels</p>
<input type="submit" value="OK"> <mi:cancelbutton/>
</mx:labeloptions>
</mi:root>
</body>
</html>
