<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapmarker" prefix="mm" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/routing" prefix="routing" %>
<html>
<head><title>Routing</title></head>
<body>
<mi:root>
<routing:routing dialog="true">
<input type=hidden name=redirect value='jsp/routingdialog.jsp'>
<routing:routingaddressinput>
<b><mi:localstring string="dialog_startingaddress"/></b><br>
<routing:routingstartingaddress>
<table>
<tr><td><mi:localstring string="dialog_street"/></td><td><mm:geocodestreet size="25"/></td></tr>
<tr><td><mi:localstring string="dialog_city"/></td><td><mm:geocodecity/></td></tr>
<tr><td><mi:localstring string="dialog_countrysubdivision"/></td><td><mm:geocodecountrysubdivision size="2"/></td></tr>
<tr><td><mi:localstring string="dialog_postalcode"/></td><td><mm:geocodepostalcode/></td></tr>
</table>
</routing:routingstartingaddress>
<b><mi:localstring string="dialog_destinationaddress"/></b><br>
<routing:routingdestinationaddress>
<table>
<tr><td><mi:localstring string="dialog_street"/></td><td><mm:geocodestreet size="25"/></td></tr>
<tr><td><mi:localstring string="dialog_city"/></td><td><mm:geocodecity/></td></tr>
<tr><td><mi:localstring string="dialog_countrysubdivision"/></td><td><mm:geocodecountrysubdivision size="2"/></td></tr>
<tr><td><mi:localstring string="dialog_postalcode"/></td><td><mm:geocodepostalcode/></td></tr>
</table>
</routing:routingdestinationaddress>
<routing:routingshortestdistance/> Shortest distance <routing:routingquickesttime/> Quickest time<br>
<input type=submit value='<mi:localstring string="dialog_findroute"/>'>
</routing:routingaddressinput>
<routing:routingcandidatesinput>
<b><mi:localstring string="dialog_startingcandidates"/></b><br>
<routing:routingstartingaddress><mm:geocodecandidates size="5"/></routing:routingstartingaddress><br>
<b><mi:localstring string="dialog_destinationcandidates"/></b><br>
<routing:routingdestinationaddress><mm:geocodecandidates size="5"/></routing:routingdestinationaddress><br>
<input type=submit value='<mi:localstring string="dialog_findroute"/>'>
</routing:routingcandidatesinput>
<routing:routingerrorinput>
<p><routing:routingerror/></p>
<b><mi:localstring string="dialog_startingaddress"/></b><br>
<routing:routingstartingaddress>
<mm:geocodeerror/><br>
<table>
<tr><td><mi:localstring string="dialog_street"/></td><td><mm:geocodestreet size="25"/></td></tr>
<tr><td><mi:localstring string="dialog_city"/></td><td><mm:geocodecity/></td></tr>
<tr><td><mi:localstring string="dialog_countrysubdivision"/></td><td><mm:geocodecountrysubdivision size="2"/></td></tr>
<tr><td><mi:localstring string="dialog_postalcode"/></td><td><mm:geocodepostalcode/></td></tr>
</table>
</routing:routingstartingaddress>
<b><mi:localstring string="dialog_destinationaddress"/></b><br>
<routing:routingdestinationaddress>
<mm:geocodeerror/><br>
<table>
<tr><td><mi:localstring string="dialog_street"/></td><td><mm:geocodestreet size="25"/></td></tr>
<tr><td><mi:localstring string="dialog_city"/></td><td><mm:geocodecity/></td></tr>
<tr><td><mi:localstring string="dialog_countrysubdivision"/></td><td><mm:geocodecountrysubdivision size="2"/></td></tr>
<tr><td><mi:localstring string="dialog_postalcode"/></td><td><mm:geocodepostalcode/></td></tr>
</table>
</routing:routingdestinationaddress>
<routing:routingshortestdistance/> Shortest distance <routing:routingquickesttime/> Quickest time<br>
<input type=submit value='<mi:localstring string="dialog_findroute"/>'>
</routing:routingerrorinput>
<routing:routingresultinput>
<table>
<routing:routeresult>
<tr><td><routing:direction zoomToIntersection="true" zoom="1"/></td><td><routing:distance/> <routing:distanceunit/></td><td><routing:time/> <routing:timeunit/></td></tr>
</routing:routeresult>
<tr><td>Total</td><td><routing:totaldistance/> <routing:distanceunit/></td><td><routing:totaltime/> <routing:timeunit/></td></tr>
</table>
<routing:newroutebutton/>
</routing:routingresultinput>
</routing:routing>
</mi:root>
</body>
</html>
