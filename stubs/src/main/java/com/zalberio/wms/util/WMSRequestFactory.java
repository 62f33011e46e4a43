/*
 * Stand-in for the map SDK's WMSRequestFactory: builds WMS 1.1.1 GetMap URLs, one per layer, for
 * its server, its selected style and the given box, SRS, size, format and background.
 */
package com.zalberio.wms.util;

import com.zalberio.util.DoubleRect;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WMSRequestFactory {

	/**
	 * One complete GetMap URL per layer, in the list's order (the first is drawn at the bottom).
	 * Every image above the first is asked transparent, so that the lower ones show through.
	 * @param bgColor the background: 0xRRGGBB, #RRGGBB, a decimal RGB int (as ColorTag gives) or
	 * null for the server's
	 * @param transparent whether the bottom image is asked transparent too
	 * @throws WMSException when the box is empty, the size not positive or the format missing
	 */
	public static List getMapRequestList(List layers, DoubleRect bbox, String srs, int width, int height, String format, String bgColor,
		boolean transparent) throws WMSException {
		if (bbox == null || !(bbox.width() > 0) || !(bbox.height() > 0) || width <= 0 || height <= 0 || format == null) {
			throw new WMSException("No map can be asked for the box " + bbox + " at " + width + "x" + height);
		}
		List urls = new ArrayList();
		for (int i = 0; i < layers.size(); i++) {
			WMSLayer layer = (WMSLayer) layers.get(i);
			String server = layer.getServerURL();
			StringBuffer url = new StringBuffer(server);
			url.append(server.indexOf('?') < 0 ? "?" : server.endsWith("?") || server.endsWith("&") ? "" : "&");
			url.append("SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&LAYERS=").append(encode(layer.getName()));
			url.append("&STYLES=").append(encode(layer.selectedStyle()));
			url.append("&SRS=").append(encode(layer.srsFor(srs)));
			url.append("&BBOX=").append(bbox.xmin).append(',').append(bbox.ymin).append(',').append(bbox.xmax).append(',').append(bbox.ymax);
			url.append("&WIDTH=").append(width).append("&HEIGHT=").append(height);
			url.append("&FORMAT=").append(encode(format));
			if (transparent || i > 0) {
				url.append("&TRANSPARENT=TRUE");
			}
			if (bgColor != null && bgColor.length() > 0) {
				url.append("&BGCOLOR=").append(encode(hexColor(bgColor)));
			}
			urls.add(url.toString());
		}
		return urls;
	}

	/** A colour as WMS writes it, 0xRRGGBB. */
	private static String hexColor(String color) {
		if (color.startsWith("0x") || color.startsWith("0X")) {
			return color;
		}
		if (color.startsWith("#")) {
			return "0x" + color.substring(1);
		}
		try {
			return String.format("0x%06X", Integer.valueOf(Integer.parseInt(color) & 0xFFFFFF));
		} catch (NumberFormatException e) {
			return "0x" + color;
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
