<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/wms" prefix="wms" %>
<%-- Opened with ?layername=<name>: picks the style the layer's map image is asked in. --%>
<html>
<head><title>WMS layer style</title>
<script type="text/javascript" src="../js/wms.js"></script>
</head>
<body>
<mi:root name="wms">
<wms:styledialog/>
</mi:root>
</body>
</html>
