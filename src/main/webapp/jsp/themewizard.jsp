<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html>
<head><title>Theme wizard</title></head>
<body>
<mi:root>
<mx:theme dialog="true">
<input type="hidden" name="redirect" value="jsp/themewizard.jsp">
<mx:themelayer><p>Layer <mx:themelayerlist/></p></mx:themelayer>
<mx:themecolumn><p>Column <mx:themecolumnlist/></p></mx:themecolumn>
<mx:themeoptions>
<p>Distribution <mx:themedistributiontype/></p>
<p>Ranges <mx:themebreaks/></p>
<p>From <mx:themestartcolor/> to <mx:themeendcolor/></p>
</mx:themeoptions>
<input type="submit" value="Next"> <input type="submit" name="cancel" value="Cancel">
</mx:theme>
</mi:root>
</body>
</html>
