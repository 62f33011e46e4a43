/*
 * Stand-in for the map SDK's WMS client: one Web Map Service server. The constructor fetches the
 * server's WMS 1.1.1 GetCapabilities document and reads from it its operations with their formats,
 * its GetMap URL and its named layers, with their styles, SRS codes (their parents' included) and
 * longitude/latitude boxes (a parent's where a layer has none).
 */
package com.zalberio.wms.util;

import com.zalberio.util.DoubleRect;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class WMSServer {

	private static final Namespace XLINK = Namespace.getNamespace("xlink", "http://www.w3.org/1999/xlink");

	private String m_url;
	private List m_layers = new ArrayList();
	private List m_requestTypes = new ArrayList();

	/**
	 * Reads the capabilities of the server at url.
	 * @throws IOException when the URL is bad, the server can't be reached or answers with
	 * something other than a capabilities document
	 */
	public WMSServer(String url) throws IOException {
		m_url = url;
		Document doc;
		try {
			URL capabilities = new URL(url + (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&")
				+ "SERVICE=WMS&VERSION=1.1.1&REQUEST=GetCapabilities");
			URLConnection connection = capabilities.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() != 200) {
				throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode() + " from " + url);
			}
			InputStream in = connection.getInputStream();
			try {
				SAXBuilder builder = new SAXBuilder();
				builder.setValidation(false);
				builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				doc = builder.build(in);
			} finally {
				in.close();
			}
		} catch (JDOMException e) {
			throw new IOException("Not an XML document: " + url + ": " + e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new IOException("Bad WMS URL " + url + ": " + e.getMessage());
		}
		Element root = doc.getRootElement();
		Element capability = root.getChild("Capability");
		if (!root.getName().equals("WMT_MS_Capabilities") || capability == null) {
			throw new IOException("Not a WMS capabilities document: " + url);
		}
		List requests = capability.getChild("Request") == null ? new ArrayList() : capability.getChild("Request").getChildren();
		for (Iterator i = requests.iterator(); i.hasNext();) {
			Element request = (Element) i.next();
			List formats = new ArrayList();
			for (Iterator f = request.getChildren("Format").iterator(); f.hasNext();) {
				formats.add(((Element) f.next()).getTextTrim());
			}
			m_requestTypes.add(new WMSRequestType(request.getName(), formats));
			String href = onlineResource(request);
			if (request.getName().equals("GetMap") && href != null && href.length() > 0) {
				m_url = href;
			}
		}
		readLayers(capability.getChildren("Layer"), new ArrayList(), new DoubleRect());
	}

	/** The GET URL of an operation, or null. */
	private static String onlineResource(Element request) {
		Element e = request.getChild("DCPType");
		String[] path = {"HTTP", "Get", "OnlineResource"};
		for (int i = 0; i < path.length && e != null; i++) {
			e = e.getChild(path[i]);
		}
		return e == null ? null : e.getAttributeValue("href", XLINK);
	}

	/** Adds every named layer, nested ones too, with the SRS codes and box they inherit. */
	private void readLayers(List elements, List parentSrs, DoubleRect parentBox) throws IOException {
		for (Iterator i = elements.iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			List srs = new ArrayList(parentSrs);
			for (Iterator s = e.getChildren("SRS").iterator(); s.hasNext();) {
				String code = ((Element) s.next()).getTextTrim();
				if (!srs.contains(code)) {
					srs.add(code);
				}
			}
			DoubleRect box = parentBox;
			Element latLon = e.getChild("LatLonBoundingBox");
			if (latLon != null) {
				try {
					box = new DoubleRect(Double.parseDouble(latLon.getAttributeValue("minx")), Double.parseDouble(latLon.getAttributeValue("miny")),
						Double.parseDouble(latLon.getAttributeValue("maxx")), Double.parseDouble(latLon.getAttributeValue("maxy")));
				} catch (RuntimeException x) {
					throw new IOException("Bad LatLonBoundingBox in the capabilities of " + m_url);
				}
			}
			if (e.getChildTextTrim("Name") != null) {
				WMSLayer layer = new WMSLayer(e.getChildTextTrim("Name"), e.getChildTextTrim("Title"), box, m_url);
				layer.getSrs().addAll(srs);
				for (Iterator s = e.getChildren("Style").iterator(); s.hasNext();) {
					String name = ((Element) s.next()).getChildTextTrim("Name");
					if (name != null) {
						layer.getStyles().add(new WMSLayerStyle(name));
					}
				}
				m_layers.add(layer);
			}
			readLayers(e.getChildren("Layer"), srs, box);
		}
	}

	/** The server's operations (WMSRequestType), as its capabilities list them. */
	public List getRequestTypes() {
		return m_requestTypes;
	}

	/** The server's named layers, the same objects on every call. */
	public List getLayers() {
		return m_layers;
	}

	/** The URL GetMap requests go to: the capabilities' own, else the URL given. */
	public Object getServerMapUrl() {
		return m_url;
	}
}
