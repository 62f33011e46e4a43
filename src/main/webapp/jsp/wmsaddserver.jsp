<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/wms" prefix="wms" %>
<%-- Adds a WMS server by its URL; the form's answer, the WMS page, loads in the map window. --%>
<html>
<head><title>Add a WMS server</title>
<script type="text/javascript" src="../js/wms.js"></script>
</head>
<body>
<mi:root name="wms">
<wms:addserver/>
</mi:root>
</body>
</html>
