<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapxtreme" prefix="mx" %>
<html><body><mi:root>
<p>[<mx:centerx round="0.01" readOnly="true"/> <mx:centery round="0.01" readOnly="true"/> <mx:zoomrange round="1" readOnly="true"/>]</p>
</mi:root></body></html>
