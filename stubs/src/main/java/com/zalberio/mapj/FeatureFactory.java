/*
 * Stand-in for the map SDK's feature factory: makes features from coordinates given as
 * x0,y0,x1,y1,...
 */
package com.zalberio.mapj;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.graphics.Rendition;
import com.zalberio.util.DoublePoint;

public class FeatureFactory {

	FeatureFactory() {
	}

	public Feature createPoint(DoublePoint point, Rendition rendition, Rendition labelRendition, Attribute[] attributes, PrimaryKey key) {
		return new Feature(new Geometry(Geometry.POINT, new double[] {point.x, point.y}), rendition, labelRendition, attributes, key);
	}

	public Feature createPolyLine(double[] xy, Rendition rendition, Rendition labelRendition, Attribute[] attributes, PrimaryKey key) {
		return new Feature(new Geometry(Geometry.POLYLINE, (double[]) xy.clone()), rendition, labelRendition, attributes, key);
	}

	public Feature createRegion(double[] xy, Rendition rendition, Rendition labelRendition, Attribute[] attributes, PrimaryKey key) {
		return new Feature(new Geometry(Geometry.REGION, (double[]) xy.clone()), rendition, labelRendition, attributes, key);
	}
}
