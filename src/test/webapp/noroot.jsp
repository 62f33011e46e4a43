<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<html><body><mi:localstring string="button_cancel"/></body></html>
