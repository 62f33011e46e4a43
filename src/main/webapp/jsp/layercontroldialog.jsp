<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html>
<head><title>Layer control</title></head>
<body>
<mi:root>
<mx:layercontrol dialog="true">
<input type="hidden" name="redirect" value="jsp/layercontroldialog.jsp">
<table>
<tr><th>Layer</th><th>Visible</th><th>Labels</th><th>Select</th><th colspan="4"></th></tr>
<mx:layercontrollayerlist>
<tr>
<td><mx:layercontrollayerindex/> <mx:layercontrollayername tableInfo="true" page="tableinfodialog.jsp"/></td>
<td><mx:layercontrolvisible/></td>
<td><mx:layercontrollabel/></td>
<td><mx:layercontrolselect/></td>
<td><mx:layercontroldisplayoptionstool page="displayoptionsdialog.jsp"/></td>
<td><mx:layercontrolfontoptionstool page="fontoptionsdialog.jsp"/></td>
<td><mx:layercontrollabeloptionstool page="labeloptionsdialog.jsp"/></td>
<td><mx:layercontrolremovelayer/></td>
</tr>
</mx:layercontrollayerlist>
</table>
<mx:layercontrolrefreshbutton/> <mi:cancelbutton/>
</mx:layercontrol>
</mi:root>
</body>
</html>
