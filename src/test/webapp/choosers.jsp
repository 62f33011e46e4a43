<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html><body><mi:root><mx:layers showOnlyFeatureLayers="true"/><mx:columns name="col" layer="2"/></mi:root></body></html>
