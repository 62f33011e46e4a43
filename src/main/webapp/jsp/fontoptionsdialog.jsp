<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html>
<head><title>Font options</title></head>
<body>
<mi:root>
<mx:fontoptions dialog="true">
<input type="hidden" name="redirect" value="jsp/fontoptionsdialog.jsp?layer=<%= Integer.parseInt(request.getParameter("layer")) %>">
<table>
<tr><td>Font</td><td><mx:fontoptionslist/></td></tr>
<tr><td>Size</td><td><mx:fontoptionssize/></td></tr>
<tr><td>Colour</td><td><mx:fontoptionscolor/></td></tr>
<tr><td><mx:fontoptionshalo/> Halo</td><td><mx:fontoptionshalocolor/></td></tr>
<tr><td colspan="2"><mx:fontoptionsbold/> Bold <mx:fontoptionsitalic/> Italic <mx:fontoptionsunderline/> Underline</td></tr>
</table>
<input type="submit" value="OK"> <mi:cancelbutton/>
</mx:fontoptions>
</mi:root>
</body>
</html>
