/*
 * Runs a thematic map wizard that spans several requests and keeps its state in the mapping
 * session under keys that start with "thematic.". Each call to process checks the request
 * parameters in a fixed order: cancel, then distributiontype, then column, then layer. Depending
 * on which it finds, it records the chosen layer, records a column, or builds a theme and marks
 * the wizard complete. Ranged themes get breakpoints from column statistics and colors graded
 * between a start and an end color. Individual value themes give each distinct value a random
 * color, and a new theme of either kind goes first in the layer's theme list.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.util.Bucketer;
import com.zalberio.dp.util.LinearRenditionSpreader;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.theme.IndividualValueTheme;
import com.zalberio.theme.RangedTheme;

import java.awt.Color;
import java.util.Random;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * The Theme Bean makes a layer themeable
 */
public class ThemeBean implements TagBean {
  /**
   * Prefix of the session keys thematic.layer, thematic.column and thematic.complete; the other
   * constants are the request parameter names that the wizard's form fields must use.
   */
  public static final String PARAMETER_KEY = "thematic";
  public static final String PARAMETER_LAYER = "layer";
  public static final String PARAMETER_COLUMN = "column";
  public static final String PARAMETER_DISTRIBUTIONTYPE = "distributiontype";
  public static final String PARAMETER_BREAKS = "breaks";
  public static final String PARAMETER_STARTCOLOR = "startcolor";
  public static final String PARAMETER_ENDCOLOR = "endcolor";
  public static final String PARAMETER_CANCEL = "cancel";

  private ServerProperties m_ServerProperties;
  /**
   * Static, so every instance draws its random colors from the same sequence.
   */
  private static Random m_rnd = new Random();

  public ThemeBean() {
  }

  /**
   * A complex method to interpret the parameter list and do necessary thematic actions
   * @param session A reference to MappingSession, the main object to collects all session relevant data
   * @param request A reference to HttpServletRequest
   * @param response A reference to HttpServletResponse
   * @return always false
   */
  public boolean process(MappingSession session, HttpServletRequest request, HttpServletResponse response) {
    try {
      // Cancel is checked first, so a request that carries it ends the wizard even if other fields
      // were sent with it.
      if (request.getParameter(PARAMETER_CANCEL) != null) {
        session.removeAttribute(PARAMETER_KEY + "." + PARAMETER_LAYER);
        session.removeAttribute(PARAMETER_KEY + "." + PARAMETER_COLUMN);
        session.setAttribute(PARAMETER_KEY + ".complete", new Boolean(true));
      }
      else if (request.getParameter(PARAMETER_DISTRIBUTIONTYPE) != null) {
        // Final step: the layer and column must already be in the session from earlier requests;
        // if either is missing, unboxing the null throws and the catch below only logs it.
        int layerIndex = ((Integer) session.getAttribute(PARAMETER_KEY + "." + PARAMETER_LAYER)).intValue();
        int columnIndex = ((Integer) session.getAttribute(PARAMETER_KEY + "." + PARAMETER_COLUMN)).intValue();
        int breaks = new Integer(request.getParameter(PARAMETER_BREAKS)).intValue();
        int distributionType = new Integer(request.getParameter(PARAMETER_DISTRIBUTIONTYPE)).intValue();
        // Each color arrives as a decimal packed RGB int; for example 16711680 gives red 255,
        // green 0, blue 0.
        Color startColor = new Color(Integer.parseInt(request.getParameter(PARAMETER_STARTCOLOR)));
        Color endColor = new Color(Integer.parseInt(request.getParameter(PARAMETER_ENDCOLOR)));

        AbstractLayer layer = session.getMapXtremeSession().getMapJ().getLayers().get(layerIndex);
        if (layer.getType() == LayerType.FEATURE) {
          FeatureLayer featurelayer = (FeatureLayer) layer;
          String column = featurelayer.getTableInfo().getColumnName(columnIndex);

          // breaks is the bucket count and distributionType is the code picked in the distribution
          // select (0 equal ranges, 1 equal count, 2 standard deviation, going by its option
          // labels).
          Vector breakpoints = Bucketer.computeDistribution(breaks, featurelayer.fetchColumnStatistics(column), distributionType);
          // geometry type of the first feature: 1 point, 2 line, 3 region
          int geoType = 0;
          FeatureSet firstSet = featurelayer.searchAll(new Vector(), null);
          try {
            // On an empty layer getNextFeature returns null and the call chain throws; geoType
            // then stays 0, no switch case matches, and both renditions are left without a color.
            geoType = firstSet.getNextFeature().getGeometry().getType();
          }
          catch (NullPointerException nex) {
            // no feature in layer
          }
          firstSet.dispose();
          Rendition startRendition = new RenditionImpl();
          Rendition endRendition = new RenditionImpl();
          switch (geoType) {
            case 1 :
              startRendition.setValue(Rendition.SYMBOL_BACKGROUND, startColor);
              startRendition.setValue(Rendition.SYMBOL_FOREGROUND, startColor);
              endRendition.setValue(Rendition.SYMBOL_BACKGROUND, endColor);
              endRendition.setValue(Rendition.SYMBOL_FOREGROUND, endColor);
              break;
            case 2 :
              startRendition.setValue(Rendition.STROKE, startColor);
              endRendition.setValue(Rendition.STROKE, endColor);
              break;
            case 3 :
              startRendition.setValue(Rendition.FILL, startColor);
              endRendition.setValue(Rendition.FILL, endColor);
              break;
          }
          // Produces breaks renditions graded between the start and the end rendition, paired with
          // the breakpoints in the theme.
          Vector<Rendition> renditions = LinearRenditionSpreader.spread(breaks, startRendition, endRendition);
          // Cuts the name at the first ".tab", found case-insensitively, then uppercases it:
          // "Cities.TAB" gives "CITIES", and "roads" with no such part gives "ROADS".
          String layername = (layer.getName().toLowerCase().indexOf(".tab") == -1) ? layer.getName().toUpperCase() : layer.getName().substring(0, layer.getName().toLowerCase().indexOf(".tab")).toUpperCase();
          RangedTheme theme = new RangedTheme(column, breakpoints, renditions, layername + " by " + column.toUpperCase());
          // Inserting at index 0 puts the new theme first; an empty list uses add instead of
          // insert.
          if (featurelayer.getThemeList().size() > 0) {
            featurelayer.getThemeList().insert(theme, 0);
          }
          else {
            featurelayer.getThemeList().add(theme);
          }
          // Clearing both keys sends the wizard back to its first step, and the flag tells
          // ThemeTag on its next render that the wizard finished.
          session.removeAttribute(PARAMETER_KEY + "." + PARAMETER_LAYER);
          session.removeAttribute(PARAMETER_KEY + "." + PARAMETER_COLUMN);
          session.setAttribute(PARAMETER_KEY + ".complete", new Boolean(true));
        }
      }
      else if (request.getParameter(PARAMETER_COLUMN) != null) {
        // Second step: the column index arrives as a request parameter, and its type decides which
        // kind of theme is built.
        int layerIndex = ((Integer) session.getAttribute(PARAMETER_KEY + "." + PARAMETER_LAYER)).intValue();
        AbstractLayer layer = session.getMapXtremeSession().getMapJ().getLayers().get(layerIndex);
        if (layer.getType() == LayerType.FEATURE) {
          int columnIndex = (new Integer(request.getParameter(PARAMETER_COLUMN))).intValue();
          int columnType = ((FeatureLayer) layer).getTableInfo().getColumnType(columnIndex);
          // columns of these types get a ranged theme, all others an individual value theme
          if (columnType != 9 &&
              columnType != 6 &&
              columnType != 5 &&
              columnType != 4
             ) {
            // Individual value themes need no further input, so the wizard ends here; on this path
            // the column key was never stored.
            createIndividualValueTheme((FeatureLayer) layer, columnIndex);
            session.removeAttribute(PARAMETER_KEY + "." + PARAMETER_LAYER);
            session.setAttribute(PARAMETER_KEY + ".complete", new Boolean(true));
            return false;
          }
          else
            session.setAttribute(PARAMETER_KEY + "." + PARAMETER_COLUMN, new Integer(request.getParameter(PARAMETER_COLUMN)));
        }
      }
      else if (request.getParameter(PARAMETER_LAYER) != null) {
        // First step: only the layer index is stored, and later requests read it back.
        session.setAttribute(PARAMETER_KEY + "." + PARAMETER_LAYER, new Integer(request.getParameter(PARAMETER_LAYER)));
      }
    }
    catch (Exception ex) {
      // Every failure, including bad numbers or missing session keys, is logged and swallowed; the
      // session keeps whatever state it had reached.
      if (JSPLog.getLog().isErrorEnabled())
        JSPLog.getLog().error(ex.getMessage());
    }
    return false;
  }

  /**
   * Creates an individual value theme on the given column and puts it on top of the layer's theme list
   */
  private void createIndividualValueTheme(FeatureLayer layer, int columnIndex) throws Exception {
    try {
      String column = layer.getTableInfo().getColumnName(columnIndex);
      IndividualValueTheme theme = new IndividualValueTheme(column, "Individual Value on " + column);

      Vector cols = new Vector();
      cols.add(column);
      // Only the theme column is fetched, so attribute 0 of each feature is that column's value.
      FeatureSet featureSet = layer.searchAll(cols, null);
      Vector renditions = new Vector();
      Vector values = new Vector();
      Feature feature;
      while ((feature = featureSet.getNextFeature()) != null) {
        Rendition rendition = new RenditionImpl();
        // Values are matched by their string form. When a value repeats, its earlier value,
        // rendition and theme entry are removed, so each distinct value ends with one entry
        // colored from its last occurrence.
        int duplicate = values.indexOf(feature.getAttribute(0).getString());
        if (duplicate != -1) {
          values.remove(duplicate);
          renditions.remove(duplicate);
          theme.remove(feature.getAttribute(0));
        }
        values.add(feature.getAttribute(0).getString());
        // geometry type of the first feature: 1 point, 2 line, 3 region
        int geoType = 0;
        FeatureSet firstSet = layer.searchAll(new Vector(), null);
        try {
          geoType = firstSet.getNextFeature().getGeometry().getType();
        }
        catch (NullPointerException nex) {
          // no feature in layer
        }
        firstSet.dispose();
        // Each component is the remainder of a random int modulo 255, and a new color is drawn for
        // every feature, repeats included.
        Color color = new Color(Math.abs(m_rnd.nextInt()) % 255,Math.abs(m_rnd.nextInt()) % 255, Math.abs(m_rnd.nextInt()) % 255);
        switch (geoType) {
          case 1:
            rendition.setValue(Rendition.SYMBOL_BACKGROUND, color);
            rendition.setValue(Rendition.SYMBOL_FOREGROUND, color);
            break;
          case 2:
            rendition.setValue(Rendition.STROKE, color);
            break;
          case 3:
            rendition.setValue(Rendition.FILL, color);
            break;
        }
        renditions.add(rendition);
        // The renditions and values vectors stay index-aligned, which is what lets the duplicate
        // removal above drop matching entries.
        theme.add(feature.getAttribute(0), rendition);
      }
      if (layer.getThemeList().size() > 0) {
        layer.getThemeList().insert(theme, 0);
      }
      else {
        layer.getThemeList().add(theme);
      }
      featureSet.dispose();
    }
    catch (Exception ex) {
      if (JSPLog.getLog().isErrorEnabled())
        JSPLog.getLog().error(ex.getMessage());
      // Passed on, so that process neither clears the wizard nor marks it complete.
      throw ex;
    }
  }

  public void setServerProperties(ServerProperties serverProperties) {
    m_ServerProperties = serverProperties;
  }

  public String getParameterKey() {
    return PARAMETER_KEY;
  }
}
