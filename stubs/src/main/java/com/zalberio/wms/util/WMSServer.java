/*
 * Stand-in for the map SDK's WMS client: one Web Map Service server. The constructor fetches the
 * server's WMS 1.1.1 GetCapabilities document and reads its layers from it.
 */
package com.zalberio.wms.util;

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
import org.jdom.input.SAXBuilder;

public class WMSServer {

	private String m_url;
	private List m_layers = new ArrayList();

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
		readLayers(capability.getChildren("Layer"));
	}

	/** Adds every named layer, nested ones too. */
	private void readLayers(List elements) {
		for (Iterator i = elements.iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			if (e.getChildTextTrim("Name") != null) {
				m_layers.add(new WMSLayer(e.getChildTextTrim("Name"), e.getChildTextTrim("Title")));
			}
			readLayers(e.getChildren("Layer"));
		}
	}

	/** The server's named layers, the same objects on every call. */
	public List getLayers() {
		return m_layers;
	}

	public Object getServerMapUrl() {
		return m_url;
	}
}
