<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<html><body><mi:root name="probe">probe page</mi:root></body></html>
