/*
 * Applies a posted font-options form to the label rendition of one feature layer of the session's
 * map. The numeric "layer" request parameter picks that layer as an index into the map's layers.
 * Bold, italic and underline act like the halo checkbox: each is set when its parameter is posted
 * and reset to its off value when absent. Any exception is logged and stops the remaining fields,
 * but the session attribute "fontoptions.complete" is still set and process returns false. The
 * FontOptions tags render their inputs from the same rendition keys.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.graphics.Rendition;
import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.MapJ;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;

import java.awt.Color;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Bean for setting the font options.
 *
 */
public class FontOptionsBean implements TagBean {

	/**
	 * These are the request parameter names. FontOptionsBoldTag writes the literal 'fontbold', so
	 * changing PARAMETER_FONTBOLD would break the link with that checkbox.
	 */
	public static final String PARAMETER_KEY = "fontoptionsbean";
	public static final String PARAMETER_LAYER = "layer";
	public static final String PARAMETER_FONTNAME = "fontname";
	public static final String PARAMETER_FONTSIZE = "fontsize";
	public static final String PARAMETER_FONTCOLOR = "fontcolor";
	public static final String PARAMETER_FONTHALO = "fonthalo";
	public static final String PARAMETER_FONTHALOCOLOR = "fonthalocolor";
	public static final String PARAMETER_FONTBOLD = "fontbold";
	public static final String PARAMETER_FONTITALIC = "fontitalic";
	public static final String PARAMETER_FONTUNDERLINE = "fontunderline";

	private ServerProperties m_ServerProperties;



	/*
	 * @see TagBean#process(MappingSession, HttpServletRequest, HttpServletResponse)
	 */
	public boolean process(MappingSession session, HttpServletRequest request, HttpServletResponse response) {
		
		try {
			MapJ mapj = session.getMapXtremeSession().getMapJ();
			// A missing or non-numeric layer parameter makes parseInt throw. The catch below then
			// logs it, and no rendition value changes.
			AbstractLayer l = mapj.getLayers().get(Integer.parseInt(request.getParameter(PARAMETER_LAYER)));
			// Layers of any other type are left unchanged, without an error.
			if(l.getType() == LayerType.FEATURE) {
				FeatureLayer flayer = (FeatureLayer) l;
				Rendition rendition = flayer.getLabelProperties().getRendition();
				// Name, size and colors change only when their parameter is present. Halo is a
				// checkbox, switched off when it is not posted.
				if(request.getParameter(PARAMETER_FONTNAME) != null) {
					rendition.setValue(Rendition.FONT_FAMILY, request.getParameter(PARAMETER_FONTNAME));
				}
				if(request.getParameter(PARAMETER_FONTSIZE) != null) {
					// The size is in points, so fontsize=12 becomes a Distance of 12.0 points. A
					// non-numeric size throws and skips every later field, while a font name set
					// above stays applied.
					rendition.setValue(Rendition.FONT_SIZE, new Distance(Double.parseDouble(request.getParameter(PARAMETER_FONTSIZE)), LinearUnit.point));
				}
				if(request.getParameter(PARAMETER_FONTCOLOR) != null) {
					// The parameter is one packed RGB integer passed to java.awt.Color(int). For
					// example, 16711680 (0xFF0000) gives red.
					rendition.setValue(Rendition.SYMBOL_FOREGROUND, new Color(Integer.parseInt(request.getParameter(PARAMETER_FONTCOLOR))));
				}
				if(request.getParameter(PARAMETER_FONTHALO) != null) {
					rendition.setValue(Rendition.FILTER_EFFECTS, Rendition.FilterEffects.HALO);
				} else {
					rendition.setValue(Rendition.FILTER_EFFECTS, null);
				}
				if(request.getParameter(PARAMETER_FONTHALOCOLOR) != null) {
					rendition.setValue(Rendition.SYMBOL_BACKGROUND, new Color(Integer.parseInt(request.getParameter(PARAMETER_FONTHALOCOLOR))));
				}
				if(request.getParameter(PARAMETER_FONTBOLD) != null) {
					// Bold writes weight 2 and normal writes 1. FontOptionsBoldTag checks its box
					// when the weight is above 1.5, which lies between the two.
					rendition.setValue(Rendition.FONT_WEIGHT, new Double(2));
				} else {
					rendition.setValue(Rendition.FONT_WEIGHT, new Double(1));
				}
				if(request.getParameter(PARAMETER_FONTITALIC) != null) {
					rendition.setValue(Rendition.FONT_STYLE, Rendition.FontStyle.ITALIC);
				} else {
					rendition.setValue(Rendition.FONT_STYLE, Rendition.FontStyle.NORMAL);
				}
				if(request.getParameter(PARAMETER_FONTUNDERLINE) != null) {
					rendition.setValue(Rendition.TEXT_DECORATIONS, 1);
				} else {
					rendition.setValue(Rendition.TEXT_DECORATIONS, 0);
				}
			}
		} catch (Exception e) {
			if(JSPLog.getLog().isErrorEnabled())
				JSPLog.getLog().error(e.getMessage());
		}
		// This is set after the try, so it is recorded even when processing failed partway.
		session.setAttribute("fontoptions.complete", new Boolean(true));
		
		return false;
	}

	/*
	 * @see TagBean#setServerProperties(ServerProperties)
	 */
	public void setServerProperties(ServerProperties properties) {
		m_ServerProperties = properties;
	}

	/*
	 * @see TagBean#getParameterKey()
	 */
	public String getParameterKey() {
		return PARAMETER_KEY;
	}

}
