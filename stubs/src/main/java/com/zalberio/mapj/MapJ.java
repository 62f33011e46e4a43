/*
 * Stand-in for the map SDK's MapJ: a map held in memory. It keeps the layers, the size of the
 * image in pixels (device bounds) and the view: a center in numeric coordinates (the data's
 * longitude and latitude) and a zoom, the view's width in the distance units. Maps are read from
 * and written to the stand-in's plain text map definition format (see MapDefinitionFormat).
 */
package com.zalberio.mapj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MapJ {

	/** Meters in a degree of longitude at the equator, or of latitude. */
	private static final double METERS_PER_DEGREE = 111320.0;

	static final CoordSys LONG_LAT = CoordSys.createFromPRJ("\"Longitude / Latitude (WGS 84)\\p4326\", 1, 104");

	private DoubleRect m_deviceBounds = new DoubleRect(0, 0, 640, 480);
	private DoublePoint m_center = new DoublePoint(0, 0);
	private double m_zoomMeters = 1000000;
	private LinearUnit m_distanceUnits = LinearUnit.mile;
	private CoordSys m_displayCoordSys = LONG_LAT;
	private Layers m_layers = new Layers(this);
	private FeatureFactory m_featureFactory = new FeatureFactory();
	private String m_serverURL = null;

	public MapJ() {
	}

	/**
	 * Loads a geoset. A relative path that does not exist is looked up in mapPath. The server URL
	 * is kept; the map is read here.
	 */
	public void loadGeoset(String path, String mapPath, String serverURL) throws IOException {
		File file = new File(path);
		if (!file.exists() && !file.isAbsolute() && mapPath != null && mapPath.length() > 0) {
			file = new File(mapPath, path);
		}
		m_serverURL = serverURL;
		loadMapDefinition(file.getPath());
	}

	/** Replaces the layers and the view with those of a map definition file. */
	public void loadMapDefinition(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			loadMapDefinition(in);
		} finally {
			in.close();
		}
	}

	public void loadMapDefinition(InputStream in) throws IOException {
		MapDefinitionFormat.read(this, in);
	}

	public void saveMapDefinition(String path) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			saveMapDefinition(out);
		} finally {
			out.close();
		}
	}

	public void saveMapDefinition(OutputStream out) throws IOException {
		MapDefinitionFormat.write(this, out);
	}

	public String getServerURL() {
		return m_serverURL;
	}

	public Layers getLayers() {
		return m_layers;
	}

	public FeatureFactory getFeatureFactory() {
		return m_featureFactory;
	}

	public DoubleRect getDeviceBounds() {
		return new DoubleRect(m_deviceBounds);
	}

	public void setDeviceBounds(DoubleRect bounds) {
		m_deviceBounds = new DoubleRect(bounds);
	}

	public LinearUnit getDistanceUnits() {
		return m_distanceUnits;
	}

	public void setDistanceUnits(LinearUnit units) {
		if (units == null) {
			throw new IllegalArgumentException("No distance units given");
		}
		m_distanceUnits = units;
	}

	public CoordSys getDisplayCoordSys() {
		return m_displayCoordSys;
	}

	public void setDisplayCoordSys(CoordSys coordSys) {
		m_displayCoordSys = coordSys;
	}

	/** The view's width in the distance units. */
	public double getZoom() {
		return getZoom(m_distanceUnits);
	}

	public double getZoom(LinearUnit unit) {
		return unit.convert(m_zoomMeters, LinearUnit.meter);
	}

	public void setZoom(double zoom) {
		if (!(zoom > 0)) {
			throw new IllegalArgumentException("The zoom must be above 0: " + zoom);
		}
		m_zoomMeters = LinearUnit.meter.convert(zoom, m_distanceUnits);
	}

	public DoublePoint getCenter() {
		return new DoublePoint(m_center.x, m_center.y);
	}

	public void setCenter(DoublePoint center) {
		m_center = new DoublePoint(center.x, center.y);
	}

	public void setZoomAndCenter(double zoom, DoublePoint center) {
		setZoom(zoom);
		setCenter(center);
	}

	/** Meters in one degree of longitude at the view's center. */
	private double metersPerDegree() {
		return METERS_PER_DEGREE * Math.max(0.01, Math.cos(Math.toRadians(m_center.y)));
	}

	/** The view in numeric coordinates: a new rectangle with the device's shape. */
	public DoubleRect getBounds() {
		double w = m_zoomMeters / metersPerDegree();
		double h = w * m_deviceBounds.height() / m_deviceBounds.width();
		return new DoubleRect(m_center.x - w / 2, m_center.y - h / 2, m_center.x + w / 2, m_center.y + h / 2);
	}

	/** Shows the whole of the rectangle, centered; an empty one leaves the view as it is. */
	public void setBounds(DoubleRect bounds) {
		if (bounds.isEmpty()) {
			return;
		}
		m_center = bounds.center();
		double w = Math.max(bounds.width(), bounds.height() * m_deviceBounds.width() / m_deviceBounds.height());
		if (w > 0) {
			m_zoomMeters = w * metersPerDegree();
		}
	}

	/** Pixel of the image (origin top left, y down) to numeric coordinates. */
	public DoublePoint transformScreenToNumeric(DoublePoint screen) {
		DoubleRect b = getBounds();
		return new DoublePoint(b.xmin + (screen.x - m_deviceBounds.xmin) * b.width() / m_deviceBounds.width(),
			b.ymax - (screen.y - m_deviceBounds.ymin) * b.height() / m_deviceBounds.height());
	}

	public DoubleRect transformScreenToNumeric(DoubleRect screen) {
		DoublePoint p1 = transformScreenToNumeric(new DoublePoint(screen.xmin, screen.ymin));
		DoublePoint p2 = transformScreenToNumeric(new DoublePoint(screen.xmax, screen.ymax));
		return new DoubleRect(p1.x, p1.y, p2.x, p2.y);
	}

	/** Numeric coordinates to a pixel of the image. */
	public DoublePoint transformNumericToScreen(DoublePoint numeric) {
		DoubleRect b = getBounds();
		return new DoublePoint(m_deviceBounds.xmin + (numeric.x - b.xmin) * m_deviceBounds.width() / b.width(),
			m_deviceBounds.ymin + (b.ymax - numeric.y) * m_deviceBounds.height() / b.height());
	}

	/** Whether a zoom in meters lies in the range [min, max]; a missing end is open. */
	public static boolean inRange(double meters, Distance min, Distance max) {
		return (min == null || meters >= min.getScalarValue(LinearUnit.meter))
			&& (max == null || meters <= max.getScalarValue(LinearUnit.meter));
	}
}
