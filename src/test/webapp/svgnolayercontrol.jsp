<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/svg" prefix="svg" %>
<mi:root><svg:layercontrolvisible/></mi:root>
