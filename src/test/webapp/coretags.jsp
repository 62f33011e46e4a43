<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<html><body><mi:root>
<mi:toolbar><mi:tool page="jsp/about.jsp" name="about" options="width=200" alt="About"/></mi:toolbar>
<mi:tool page="jsp/about.jsp" name="help" target="help" alt="Help"/>
<mi:color name="fill" selected="red"/>
<mi:localstring string="button_cancel"/>
<mi:cancelbutton/>
</mi:root></body></html>
