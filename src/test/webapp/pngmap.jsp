<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html><body><mi:root mimeType="image/png"><mx:refreshmap/></mi:root></body></html>
