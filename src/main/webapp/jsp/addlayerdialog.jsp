<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/wms" prefix="wms" %>
<%-- Opened by the WMS page's addremovelayerbutton; the form adds the layer in the map window. --%>
<html>
<head><title>Add a WMS layer</title>
<script type="text/javascript" src="../js/wms.js"></script>
</head>
<body>
<mi:root name="wms">
<wms:addlayer/>
</mi:root>
</body>
</html>
