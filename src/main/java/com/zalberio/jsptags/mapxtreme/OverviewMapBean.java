/*
 * Produces the overview map image for the session's main map and moves the main map's center when
 * the overview image is clicked. The process method reads request parameters written by
 * OverviewMapTag's form and image URL, builds a separate MapJ sized to the requested image, and
 * either recenters the main map from the click or fills the overview with layers, draws a red box
 * around the main map's bounds and renders it. The overview's bounds are computed the same way in
 * the click branch and the render branch, which lets a pixel on the rendered image map back to the
 * same map point when clicked.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.annotation.AnnotationDataProviderHelper;
import com.zalberio.dp.annotation.AnnotationTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.SocketException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class renders the overview map image, and performs map actions
 * triggered by mouse clicks on the overview map.
 * <P>Usage:</P>
 * <PRE>&lt;mi:overviewMap /&gt;</PRE>
 */
public class OverviewMapBean extends MapBean {
    /**
     * Set through setServerProperties; process needs it to check a map file path and to pass the
     * URL when loading a geoset.
     */
    private ServerProperties m_serverProperties = null;

    /**
     * Returned by getParameterKey; OverviewMapTag passes this same key to getRequiredFieldsAsHTML
     * and getRequiredFieldsAsQueryString.
     */
    public static final String PARAMETER_KEY = "overviewmapbean";

    /*
      * Takes an image tag from the browser
      */
    public static final String PARAMETER_MAPIMAGE = "overviewmap";
    /**
     * Holds the same string as PARAMETER_MAPFILE, so both name one request parameter.
     */
    public static final String PARAMETER_OVERVIEWMAPFILE = "mapfile";

    public static final String PARAMETER_WIDTH = "width";
    public static final String PARAMETER_HEIGHT = "height";
    public static final String PARAMETER_ZOOMOUTFACTOR = "zoomoutfactor";
    public static final String PARAMETER_ZOOMOUT = "zoomout";
    public static final String PARAMETER_SHOWPOLYLINES = "showpolylines";
    public static final String PARAMETER_SHOWPOLYGONS = "showpolygons";
    public static final String PARAMETER_SHOWPOINTS = "showpoints";
    public static final String PARAMETER_MAPFILE = "mapfile";
    public static final String PARAMETER_MAPPATH = "mappath";

    /**
     * Built once and shared by every request; the layer loop passes it to searchAll only to read
     * the geometry type of a layer's first feature.
     */
    private static final QueryParams GEOM_ONLY_QUERY_PARAMS = new QueryParams(null, true, false, false, false, false);

    public OverviewMapBean() {
        super();
    }

    /**
     * Returns false after a click, when nothing is rendered, and true once the image has been
     * written or a map load has failed. The width and height parses sit outside any try, so a
     * non-numeric value throws NumberFormatException out of this method.
     */
    public boolean process(com.zalberio.jsptags.util.MappingSession mappingSession, HttpServletRequest request, HttpServletResponse response) {
        int width = OverviewMapTag.DEFAULT_WIDTH;
        int height = OverviewMapTag.DEFAULT_HEIGHT;


        if (request.getParameter(PARAMETER_WIDTH) != null) {
            width = Integer.parseInt(request.getParameter(PARAMETER_WIDTH));
        }
        if (request.getParameter(PARAMETER_HEIGHT) != null) {
            height = Integer.parseInt(request.getParameter(PARAMETER_HEIGHT));
        }

        //
        // Set up the overview map
        //

        MapJ overviewMap = new MapJ();


        //
        // Get the main map
        //

        MapJ mapj = mappingSession.getMapXtremeSession().getMapJ();

        //
        // Specify the size of the requested image and the center.
        //

        try {
            // Set device bounds and center of the display
            DoubleRect deviceBounds = new DoubleRect(0, 0, width, height);
            // Sets the pixel space of the image, 0,0 to 160,120 with OverviewMapTag's defaults, so
            // screen points map onto it.
            overviewMap.setDeviceBounds(deviceBounds);
            // The overview starts at the main map's center; failures here are logged and
            // processing continues.
            overviewMap.setCenter(mapj.getCenter());
        } catch (Exception e) {
            if (JSPLog.getLog().isErrorEnabled()) {
                JSPLog.getLog().error(e.getMessage());
            }
        }

        //
        // Check for any actions triggered by mouse clicks on map image
        //

        if (request.getParameter(PARAMETER_MAPIMAGE + ".x") != null) {
            // An image input submits the click as name.x and name.y, so this parameter exists only
            // when the overview image was clicked; PARAMETER_MAPIMAGE must match the input name
            // OverviewMapTag writes.
            try {
                // Get normalized zoom
                DoubleRect bounds = new DoubleRect(mapj.getBounds());
                // These three cases must match those at the render step below, otherwise a click
                // lands on a different point than the one shown. The argument to expand is a
                // multiple of the size: with the default factor 2.0 and a main map 10 units wide,
                // expand receives 20.
                if (request.getParameter(PARAMETER_ZOOMOUTFACTOR) != null) {
                    double zoomout = Double.
                            parseDouble(request.getParameter(PARAMETER_ZOOMOUTFACTOR));
                    bounds.expand(bounds.width() * zoomout, bounds.height() * zoomout);
                } else if (request.getParameter(PARAMETER_ZOOMOUT) != null) {
                    double zoomout = Double.parseDouble(request.getParameter(PARAMETER_ZOOMOUT));
                    // Here a fixed amount is added instead, so a width of 10 and zoomout 5 passes
                    // 15 to expand.
                    bounds.expand(bounds.width() + zoomout, bounds.height() + zoomout);
                } else {
                    bounds.expand(bounds.width() * OverviewMapTag.DEFAULT_ZOOMOUTFACTOR, bounds.height() * OverviewMapTag.DEFAULT_ZOOMOUTFACTOR);
                }
                overviewMap.setBounds(bounds);

                //Get the coordinates from the request
                double x = Double.parseDouble(request.getParameter(PARAMETER_MAPIMAGE + ".x"));
                // Only the presence of the .x parameter is tested, so a missing .y reaches
                // parseDouble, throws, and is logged without recentering.
                double y = Double.parseDouble(request.getParameter(PARAMETER_MAPIMAGE + ".y"));

                //
                // Change the main map to be centered on the requested point
                //

                mapj.setCenter(overviewMap.transformScreenToNumeric(new DoublePoint(x, y)));
            } catch (Exception e) {
                // Failures are only logged, and false is still returned, so a bad click leaves the
                // main map where it was.
                if (JSPLog.getLog().isErrorEnabled()) {
                    JSPLog.getLog().error(e.getMessage());
                }
            }

            // do not render anything back
            return false;
        }

        //
        // Load the overview map's layers
        //

        FeatureSet fs = null;
        // Without a mapfile parameter the overview reuses the main map's layers; with one it loads
        // that file.
        if (request.getParameter(PARAMETER_MAPFILE) == null) {
            // use all the layers of the main map
            // construct overviewmap from a serialization of the mainmap

            try {
                // do the serialization in memory
                ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                // Saving and reloading the map definition gives the overview its own layer set, so
                // the removals and the ZoomBox insertion below work on the copy and not on the
                // session's map.
                ObjectOutputStream output = new ObjectOutputStream(bytesOut);
                // serialize the mainmap, in memory
                mappingSession.getMapXtremeSession().getMapJ().saveMapDefinition(output);
                output.flush();
                output.close();
                // reassemble a brand-new MapJ from those bytes
                ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytesOut.toByteArray());
                ObjectInputStream input = new ObjectInputStream(bytesIn);

                overviewMap.loadMapDefinition(input);
                input.close();
            } catch (Exception e) {
                if (JSPLog.getLog().isErrorEnabled()) {
                    JSPLog.getLog().error("Error occured while trying to copy MapJ.", e);
                }
                // If the copy fails nothing is rendered, but true is returned.
                return true;
            }

            //
            // Mod the layers, controlled by request params.
            //

            boolean renderPoints = false;
            // Defaults match OverviewMapTag's, polygons shown and points and polylines hidden. new
            // Boolean(String) gives true only for the text "true" in any case.
            boolean renderPolylines = false;
            boolean renderPolygons = true;

            if (request.getParameter(PARAMETER_SHOWPOINTS) != null) {
                renderPoints = new Boolean(request.getParameter(PARAMETER_SHOWPOINTS)).booleanValue();
            }
            if (request.getParameter(PARAMETER_SHOWPOLYLINES) != null) {
                renderPolylines = new Boolean(request.getParameter(PARAMETER_SHOWPOLYLINES)).booleanValue();
            }
            if (request.getParameter(PARAMETER_SHOWPOLYGONS) != null) {
                renderPolygons = new Boolean(request.getParameter(PARAMETER_SHOWPOLYGONS)).booleanValue();
            }

            // traverse backwards in layer order, removing layers as needed

            for (int i = overviewMap.getLayers().size() - 1; i >= 0; i--) {
                try {
                    AbstractLayer al = overviewMap.getLayers().get(i);

                    // Starts true, so non-feature layers, layers with no features, and geometry
                    // types other than 1, 2 or 3 are all dropped.
                    boolean removeThis = true;

                    if (al.getType() == LayerType.FEATURE) {
                        FeatureLayer fl = (FeatureLayer) al;
                        // turn off auto-labels
                        fl.setAutoLabel(false);
                        // check the geometry of the first object found
                        Vector col = new Vector();
                        // Stored in the outer variable so the finally block can dispose it.
                        fs = fl.searchAll(col, GEOM_ONLY_QUERY_PARAMS);
                        if (fs != null) {
                            // Only the first feature decides, so a layer with mixed geometry is
                            // judged by that one.
                            Feature f = fs.getNextFeature();
                            if (f != null) {
                                // test based on geometry type: 1 point, 2 polyline, 3 region
                                switch (f.getGeometry().getType()) {
                                    case 1:
                                        removeThis = !renderPoints;
                                        break;
                                    case 2:
                                        removeThis = !renderPolylines;
                                        break;
                                    case 3:
                                        removeThis = !renderPolygons;
                                        break;
                                }
                            }
                        }
                    }
                    // remove this layer from the view, if appropriate
                    if (removeThis) {
                        // When an exception is thrown before this line the layer is kept, since
                        // the remove is skipped.
                        overviewMap.getLayers().remove(i);
                    }
                } catch (Exception e) {
                    if (JSPLog.getLog().isErrorEnabled()) {
                        JSPLog.getLog().error(e.getMessage());
                    }
                } finally {
                    if (fs != null) {
                        try {
                            fs.dispose();
                        } catch (Exception e) {
                            // do nothing
                        }
                    }
                    // Reset so the next iteration does not dispose a set it did not open.
                    fs = null;
                }
            }
        } else {
            // load the overview map from the given map file
            try {
                String mapPath = request.getParameter(PARAMETER_MAPFILE);
                // Rejects any path that SaveBean does not report as inside the map directories;
                // the thrown IOException is caught below, logged, and true is returned.
                if (!SaveBean.isMapDirectoryFile(m_serverProperties, mapPath)) {
                    throw new IOException("Not in the map directories: " + mapPath);
                }
                // Any path containing .gst in any case, such as maps/World.GST, loads as a geoset
                // with the optional mappath parameter; other files load as map definitions.
                if (mapPath.toLowerCase().indexOf(".gst") != -1) {
                    overviewMap.loadGeoset(mapPath, request.getParameter(PARAMETER_MAPPATH), m_serverProperties.getMapXtremeURL());
                } else {
                    overviewMap.loadMapDefinition(mapPath);
                }
            } catch (Exception e) {
                if (JSPLog.getLog().isErrorEnabled()) {
                    JSPLog.getLog().error(e.getMessage());
                }
                return true;
            }
        }


        //
        // Add in the annotation layer to show where in the main map.
        //

        try {
            // Create an Annotation Layer
            AnnotationTableDescHelper desc = new AnnotationTableDescHelper("ZoomBox");
            String[] annColumnNames = new String[]{
                    "ID"};
            // integer column type
            int[] annColumnTypes = new int[]{
                    4};
            int[] annColumnWidths = new int[]{
                    0};
            // Get the coordinate system from the main MapJ
            CoordSys coordSys = mapj.getDisplayCoordSys();
            TableInfoImpl annTableInfo = new TableInfoImpl("ZoomBox", coordSys, annColumnNames,
                    annColumnTypes, annColumnNames.length, annColumnWidths, true);
            AnnotationDataProviderHelper annDataProvider = new AnnotationDataProviderHelper(annTableInfo);
            LocalDataProviderRef refAnnReg = new LocalDataProviderRef(annDataProvider);
            // The feature layer returned here receives the box feature below.
            FeatureLayer rgnLayer = (FeatureLayer) overviewMap.getLayers().insertLayer(refAnnReg, desc, 0, "ZoomBox");

            // Zoom box corners taken from the main map's bounds.
            DoubleRect bounds = mapj.getBounds();
            // Corners as x,y pairs from top-left clockwise: bounds from 0,0 to 10,5 give 0,5,
            // 10,5, 10,0, 0,0.
            double[] points = new double[8];
            points[0] = bounds.xmin;
            points[1] = bounds.ymax;
            points[2] = bounds.xmax;
            points[3] = bounds.ymax;
            points[4] = bounds.xmax;
            points[5] = bounds.ymin;
            points[6] = bounds.xmin;
            points[7] = bounds.ymin;

            Rendition rend = new RenditionImpl();
            // Zero fill opacity leaves only the 2-wide red outline visible over the map.
            rend.setValue(Rendition.FILL_OPACITY, new Double(0));
            rend.setValue(Rendition.STROKE, Color.red);
            rend.setValue(Rendition.STROKE_WIDTH, new Integer(2));

            Attribute[] attArray = new Attribute[1];
            // One ID attribute of value 1 serves as the row's data and its primary key.
            attArray[0] = new Attribute(1);
            PrimaryKey pk = new PrimaryKey(attArray[0]);

            Feature f = overviewMap.getFeatureFactory().createRegion(points, rend, null, attArray, pk);
            // Fill opacity is set again on the created feature's own rendition.
            f.getRendition().setValue(Rendition.FILL_OPACITY, new Double(0.0));
            rgnLayer.addFeature(f);

            // Same three cases as the click branch; with neither zoomout parameter the default
            // factor 2.0 is used.
            bounds = mapj.getBounds();
            if (request.getParameter(PARAMETER_ZOOMOUTFACTOR) != null) {
                double zoomout = Double.
                        parseDouble(request.getParameter(PARAMETER_ZOOMOUTFACTOR));
                bounds.expand(bounds.width() * zoomout, bounds.height() * zoomout);
            } else if (request.getParameter(PARAMETER_ZOOMOUT) != null) {
                double zoomout = Double.parseDouble(request.getParameter(PARAMETER_ZOOMOUT));
                bounds.expand(bounds.width() + zoomout, bounds.height() + zoomout);
            } else {
                bounds.expand(bounds.width() * OverviewMapTag.DEFAULT_ZOOMOUTFACTOR, bounds.height() * OverviewMapTag.DEFAULT_ZOOMOUTFACTOR);
            }
            overviewMap.setBounds(bounds);

        } catch (Exception e) {
            // Bounds zoombox will not be drawn
            if (JSPLog.getLog().isErrorEnabled()) {
                // Any failure skips the remaining steps, setBounds included, so the overview
                // renders with only the device bounds and center set above.
                JSPLog.getLog().error("Error adding annotation layer containing zoom box.", e);
            }
        }

        // Render the overview map with the requested colors.

        try {
            // Default 256 colors; a non-numeric value is caught and logged below and nothing is
            // rendered.
            int numofcolors = OverviewMapTag.DEFAULT_NUMOFCOLORS;
            if (request.getParameter("numofcolors") != null) {
                numofcolors = Integer.parseInt(request.getParameter("numofcolors"));
            }

            Color backcolor = Color.white;
            if (request.getParameter("backcolor") != null) {
                // Parsed as hex, so FFFFFF gives white; OverviewMapTag removes a leading # before
                // sending it.
                backcolor = new Color(Integer.parseInt(request.getParameter("backcolor"), 16));
            }

            // The inherited renderMap writes the image in the session's MIME type to the response.
            renderMap(overviewMap, mappingSession.getMapXtremeSession().getMimeType(), numofcolors, backcolor, request, response);
        } catch (SocketException se) {
            // that's ok
        } catch (Exception e) {
            if (JSPLog.getLog().isErrorEnabled()) {
                JSPLog.getLog().error(e.getMessage());
            }
        }
        // True is returned even when rendering failed and was only logged.
        return true;
    }

    public void setServerProperties(ServerProperties serverProps) {
        m_serverProperties = serverProps;
        // The superclass also gets the properties, so both levels share one reference.
        super.setServerProperties(m_serverProperties);
    }

    /**
     * The key OverviewMapTag writes into its form and image URL for this bean.
     */
    public String getParameterKey() {
        return PARAMETER_KEY;
    }
}
