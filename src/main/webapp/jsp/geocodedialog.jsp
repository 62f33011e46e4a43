<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapmarker" prefix="mm" %>
<html>
<head><title>Geocode</title></head>
<body>
<mi:root>
<mm:geocode dialog="true">
<input type=hidden name=redirect value='jsp/geocodedialog.jsp'>
<mm:geocodeaddressinput>
<table>
<tr><td><mi:localstring string="dialog_firm"/></td><td><mm:geocodefirm size="30"/></td></tr>
<tr><td><mi:localstring string="dialog_street"/></td><td><mm:geocodestreet size="30"/></td></tr>
<tr><td><mi:localstring string="dialog_city"/></td><td><mm:geocodecity size="20"/></td></tr>
<tr><td><mi:localstring string="dialog_countrysubdivision"/></td><td><mm:geocodecountrysubdivision size="2"/></td></tr>
<tr><td><mi:localstring string="dialog_postalcode"/></td><td><mm:geocodepostalcode/>-<mm:geocodepostaladdoncode/></td></tr>
</table>
<input type=submit value='<mi:localstring string="dialog_geocode"/>'>
</mm:geocodeaddressinput>
<mm:geocodecandidatesinput>
<mm:geocodecandidates/><br>
<mm:geocodemapcandidate/>
</mm:geocodecandidatesinput>
<mm:geocodeerrorinput>
<p><mm:geocodeerror/></p>
<table>
<tr><td><mi:localstring string="dialog_firm"/></td><td><mm:geocodefirm size="30"/></td></tr>
<tr><td><mi:localstring string="dialog_street"/></td><td><mm:geocodestreet size="30"/></td></tr>
<tr><td><mi:localstring string="dialog_city"/></td><td><mm:geocodecity size="20"/></td></tr>
<tr><td><mi:localstring string="dialog_countrysubdivision"/></td><td><mm:geocodecountrysubdivision size="2"/></td></tr>
<tr><td><mi:localstring string="dialog_postalcode"/></td><td><mm:geocodepostalcode/>-<mm:geocodepostaladdoncode/></td></tr>
</table>
<input type=submit value='<mi:localstring string="dialog_geocode"/>'>
</mm:geocodeerrorinput>
<input type=submit name=cancel value='<mi:localstring string="button_cancel"/>'>
</mm:geocode>
</mi:root>
</body>
</html>
