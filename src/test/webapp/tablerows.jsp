<%-- A table of as many rows as the request asks, and its Next button. --%>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<mi:root><mx:tableinfo rows="${param.rows}"/><mx:tableinfonext/></mi:root>
