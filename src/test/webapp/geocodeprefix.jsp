<%-- The geocode input tags under the routing dialog's start-address prefix. --%>
<%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/mapmarker" prefix="mm" %>
<%@ taglib uri="http://www.zalberio.com/jsptags/routing" prefix="routing" %>
<mi:root><routing:routing><routing:routingstartingaddress>
<mm:geocodeaddressinput>start inputs</mm:geocodeaddressinput>
<mm:geocodecandidatesinput>start candidates <mm:geocodecandidates/></mm:geocodecandidatesinput>
<mm:geocodeerrorinput>start error <mm:geocodeerror/></mm:geocodeerrorinput>
</routing:routingstartingaddress></routing:routing></mi:root>
