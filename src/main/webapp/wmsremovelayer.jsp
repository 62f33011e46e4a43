<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/wms" prefix="wms" %>
<%-- Removes a WMS layer. It sits beside wms.jsp, not under jsp/, as the tag's form action is the
     handler URL as it is, which is relative until the handler's first request. --%>
<html>
<head><title>Remove a WMS layer</title>
<script type="text/javascript" src="js/wms.js"></script>
</head>
<body>
<mi:root name="wms">
<wms:removelayer/>
</mi:root>
</body>
</html>
