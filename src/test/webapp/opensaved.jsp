<%-- An open form for a directory given on the tag: the save directory. --%>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<mi:root><mx:open directory="${serverProperties.saveDirectory}"/></mi:root>
