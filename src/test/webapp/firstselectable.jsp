<%-- The selection tool in search mode 16: clicks select on the first selectable layer only. --%>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<mi:root><mx:selectiontool searchMode="16"/></mi:root>
