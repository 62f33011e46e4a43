<%@ page contentType="text/plain; charset=UTF-8" import="com.zalberio.mapj.*,com.zalberio.dp.Feature" %><%@ taglib uri="http://www.zalberio.com/jsptags" prefix="mi" %><mi:root><%
// The map state for the tests: the view, then a line per layer (top first) and per feature.
MapJ map = ((com.zalberio.jsptags.util.MappingSession) pageContext.getAttribute("mappingSession")).getMapJ();
out.println("bounds " + map.getBounds() + " center " + map.getCenter() + " zoom " + map.getZoom());
for (int i = 0; i < map.getLayers().size(); i++) {
	FeatureLayer layer = (FeatureLayer) map.getLayers().get(i);
	out.println("layer " + i + " " + layer.getName() + " visible " + layer.isEnabled());
	for (int j = 0; j < layer.getFeatureList().size(); j++) {
		Feature f = (Feature) layer.getFeatureList().get(j);
		StringBuffer line = new StringBuffer(layer.getName());
		for (int k = 0; k < f.getAttributeCount(); k++) {
			line.append('|').append(f.getAttribute(k));
		}
		double[] xy = f.getGeometry().getPoints();
		for (int k = 0; k < xy.length; k += 2) {
			line.append(k == 0 ? "|@" : ",").append(xy[k]).append(' ').append(xy[k + 1]);
		}
		out.println(line);
	}
}
%></mi:root>
