package com.zalberio.jsptags.mapmarker;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.annotation.AnnotationDataProviderHelper;
import com.zalberio.dp.annotation.AnnotationTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.Layer;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.FileUtilities;

import java.awt.geom.AffineTransform;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Coordinates MapMarker geocoding and mapping.  
 *
 */
public class GeocodeBean implements TagBean
    {
    /**
     * All requests relating to this bean are prefixed with this string.
     */
    public final static String PARAMETER_KEY = "geocodebean";
    /**
     * Pass in as a parameter to set the geocode firm attribute.
     */
    public final static String PARAMETER_FIRM = "firm";
    /**
     * Pass in as a parameter to set the geocode street attribute.
     */
    public final static String PARAMETER_STREET = "street";
    /**
     * Pass in as a parameter to set the geocode street2 attribute.
     */
    public final static String PARAMETER_STREET2 = "street2";
    /**
     * Pass in as a parameter to set the geocode city attribute.
     */
    public final static String PARAMETER_CITY = "city";
    /**
     * Pass in as a parameter to set the geocode country_subdivision attribute.
     */
    public final static String PARAMETER_COUNTRYSUBDIVISION = "countrysubdivision";
    /**
     * Pass in as a parameter to set the geocode country attribute.
     */
    public final static String PARAMETER_COUNTRY = "country";
    /**
     * Pass in as a parameter to set the geocode postal_code attribute.
     */
    public final static String PARAMETER_POSTALCODE = "postalcode";
    /**
     * Pass in as a parameter to set the geocode postal_add_on_code attribute.
     */
    public final static String PARAMETER_POSTALADDONCODE = "postaladdoncode";
    /**
     * Pass in as a parameter to set the index of a geocode candidate.
     */
    public final static String PARAMETER_CANDIDATES = "candidates";
    /**
     * Set this parameter to end the geocode operation.
     */
    public final static String PARAMETER_CANCEL = "cancel";
    /**
     * Pass in this parameter to map the selected candidate.
     */
    public final static String PARAMETER_MAPCANDIDATE = "mapcandidate";
    /**
     * Set when the geocode operation is cancelled or completed.
     */
    public final static String SESSION_COMPLETE = "geocode.complete";
    /**
     * Indicates the AddressBean used in the geocoding operation.
     */
    public final static String SESSION_ADDRESS = "geocode.address";
    /**
     * Set when an error occurs.
     */
    public final static String SESSION_ERROR = "geocode.error";
    /**
     * Indicates the candidates returned from MapMarker.
     */
    public final static String SESSION_CANDIDATES = "geocode.candidates";
    /**
     * The layer to insert geocoded annotations.
     */
    public final static String ANNOTATION_LAYER_NAME = "MapMarker";
    /**
     * The map point graphic.
     */
    public final static String POINT_GRAPHIC = "pin.gif";
    /**
     * A reference to the serverProperties bean.
     */
    private ServerProperties m_serverProperties = null;
    /**
     * The map point graphic.
     */
    private String m_pointGraphic = null;
    /**
     * Increments to create unique primary keys for point annotations.
     */
    private static int m_pkCounter = 0;
    /**
     * Default locale specific values.
     */
    private ResourceBundle m_rb = null;

    /**
     * Initializes the bean with serverProperties.
     * @param properties The initialized server.properties bean. Stores values
     * from the server.properties file.
     */
    public void setServerProperties(ServerProperties properties)
        {
        // Stored first because process and addAnnotationLayer read the MapMarker URL and
        // projection from it, so this setter must run before either is used.
        m_serverProperties = properties;
        // No path when the settings come from a properties file (no ServletConfig) or the web
        // app is not unpacked; then, as when the file is missing, the classpath copy is used.
        String path = (m_serverProperties.getServletConfig() == null ? null
            : m_serverProperties.getServletConfig().getServletContext()
            .getRealPath("/images/" + POINT_GRAPHIC));
        File f = (path == null ? null : new File(path));
            
        URL url = FileUtilities.getFileAsURL("pin.gif");
        if (f != null && f.exists())
            {
            try
                {
                // mapPoint passes this string to the rendition as SYMBOL_URL for every marker it
                // draws.
                m_pointGraphic = f.toURL().toString();
                }
            catch (MalformedURLException e)
                {
                // A failed conversion is only logged; m_pointGraphic then stays null and the bean
                // keeps working.
                if (JSPLog.getLog().isErrorEnabled())
                    JSPLog.getLog().error(e.getMessage());
                }
            }
        else if (url != null)
            {
            m_pointGraphic = url.toString();
            }
        else
            {
            // Logged only; initialization goes on to load the resource bundle.
            if (JSPLog.getLog().isErrorEnabled())
                JSPLog.getLog().error("Unable to locate " + POINT_GRAPHIC
                    + ". Be sure it is in the images directory or on the"
                    + " classpath.");
            }
            
        // initialize the locale-specific resource bundle.
        if (m_rb == null)
            m_rb = ResourceBundle.getBundle(
                "com.zalberio.jsptags.util.TaglibStrings");
        }

    /**
     * Performs geocode operation.
     * @param appContext A MappingSession providing the interface to the user's
     * MapJ session.
     * @param request The HttpServletRequest associated with this user request.
     * @param response The HttpServletResponse associated with this user
     * response.
     */    
    public boolean process(MappingSession appContext,
        HttpServletRequest request, HttpServletResponse response)
    {
        // Empty namespace: names are used bare, e.g. the error attribute is "geocode.error" and
        // the city parameter is "city".
        return process("", appContext, request, response);
    }
    
    /**
     * Performs geocode operation.
     * @param namespace A prefix for all parameters and attributes relating to
     * this operation.
     * @param appContext A MappingSession providing the interface to the user's
     * MapJ session.
     * @param request The HttpServletRequest associated with this user request.
     * @param response The HttpServletResponse associated with this user
     * response.
     */  
    public boolean process(String namespace, MappingSession appContext,
        HttpServletRequest request, HttpServletResponse response)
        {
        // prepare for next geocode operation; remove previous error.
        appContext.removeAttribute(namespace + SESSION_ERROR);

        // check to see if user cancelled.
        if (request.getParameter(namespace + PARAMETER_CANCEL) != null)
            {
            // Cancel is checked before mapping or geocoding. It falls through to the cleanup at
            // the end, which drops the candidates, error and address.
            appContext.setAttribute(namespace + SESSION_COMPLETE,
                new Boolean (true));
            }
        // check if user wants to map a candidate.
        else if (request.getParameter(namespace + PARAMETER_MAPCANDIDATE) 
            != null)
            {
            // retrieve the candidates that MapMarker returned.
            AddressBean[] candidates = (AddressBean[])
                appContext.getAttribute(namespace + SESSION_CANDIDATES);
            // make sure the user selected an address to map.
            if (candidates == null ||
                request.getParameter(namespace + PARAMETER_CANDIDATES)
                    == null)
                {
                // Returns before the cleanup, so the candidates and address stay in the session
                // and the user can pick again.
                appContext.setAttribute(namespace + SESSION_ERROR,
                    "No candidate was selected.");
                return false;
                }
            // The index is an option value written by GeocodeCandidatesTag, from 0 to
            // candidates.length - 1.
            int index = Integer.parseInt(request.getParameter(
                namespace + PARAMETER_CANDIDATES));
            // An index outside the array throws inside this try, so it is reported as the session
            // error like any other mapping failure.
            try
                {
                // map the selected candidate.
                mapPoint(candidates[index], appContext.getMapJ());
                }
            catch (Exception e)
                {
                // Returning here skips the cleanup, so the candidate list stays available to show
                // again.
                appContext.setAttribute(namespace + SESSION_ERROR,
                    e.getMessage());
                return false;
                }
            // Only a successful map or a cancel sets SESSION_COMPLETE. Either one then clears the
            // candidates, error and address below.
            appContext.setAttribute(namespace + SESSION_COMPLETE,
                new Boolean (true));
            }
        // address components were submitted; it's time to geocode.
        else
            {
            // create the address request.             
            AddressBean address = new AddressBean();
            
            // set the address components with those passed in.
            address.setFirm(request.getParameter(
                namespace + PARAMETER_FIRM));
            // Each component gets getParameter's result as is, so a field missing from the form is
            // set to null.
            address.setStreet(request.getParameter(
                namespace + PARAMETER_STREET));
            address.setStreet2(request.getParameter(
                namespace + PARAMETER_STREET2));
            address.setCity(request.getParameter(
                namespace + PARAMETER_CITY));
            address.setCountrySubdivision(request.getParameter(
                namespace + PARAMETER_COUNTRYSUBDIVISION));
            address.setCountry(request.getParameter(
                namespace + PARAMETER_COUNTRY));
            address.setPostalCode(request.getParameter(
                namespace + PARAMETER_POSTALCODE));
            address.setPostalAddOnCode(request.getParameter(
                namespace + PARAMETER_POSTALADDONCODE));
            
            // The finally block saves the submitted address whether geocoding succeeds or throws,
            // so the typed values stay available either way.
            try
                {  
                // submit the request to MapMarker.
                AddressBean[] responses = address.geocode(
                    m_serverProperties.getMapMarkerURL());
                
                // check for the geocode success.
                if (responses.length < 1 || responses[0].getErrorCode() != 0)
                    {
                    // indicate what went wrong.
                    appContext.setAttribute(namespace + SESSION_ERROR,
                        responses.length < 1 ? "No candidates were found."
                        : responses[0].getErrorMessage());
                    }
                    // give results to the user.
                    appContext.setAttribute(namespace + SESSION_CANDIDATES,
                        responses);
                }
            catch (Exception e)
                {
                // indicate what went wrong.
                appContext.setAttribute(namespace + SESSION_ERROR,
                    e.getMessage());
                // The message goes both to the session for the page and to the log.
                if (JSPLog.getLog().isErrorEnabled())
                    JSPLog.getLog().error(e.getMessage());
                // The finally block below still stores the address before this return.
                return false;
                }
            finally
                {
                // save the submitted address.
                appContext.setAttribute(namespace + SESSION_ADDRESS, address);
                }      
            // A geocode request never completes the operation; the user must then map a candidate
            // or cancel.
            return false;
            }

        // remove the candidates.
        appContext.removeAttribute(namespace + SESSION_CANDIDATES);   
        // remove the error.
        appContext.removeAttribute(namespace + SESSION_ERROR);   
        // remove the original address.
        appContext.removeAttribute(namespace + SESSION_ADDRESS);
        
        // Every path of this method returns false; results reach the page only through the
        // namespaced session attributes.
        return false;
        }    
    
    /**
     * Retrieves the key that all parameters and attributes are prefixed with.
     * @see com.zalberio.jsptags.TagBean#getParameterKey
     */
    public String getParameterKey()
        {
        return PARAMETER_KEY;
        }
    
    /**
     * Maps a point on the user's map at the location defined by the submitted
     * candidate.
     * @param candidate The geocoded address.
     * @param mapJ Provides access to the user's MapJ session for mapping the
     * point.
     */
    public void mapPoint(AddressBean candidate, MapJ mapJ)
        throws Exception
        {
        // get the MapMarker annotation layer.
        Layer layer = mapJ.getLayers().getLayer(ANNOTATION_LAYER_NAME);
        // The layer is created on first use. Later calls find it by ANNOTATION_LAYER_NAME, the
        // name addAnnotationLayer inserts it under.
        if (layer == null)
            layer = addAnnotationLayer(mapJ);
        
        // create the attributes.
        Attribute attributes[] = new Attribute[9];
        // Order must match the column names and types in addAnnotationLayer: nine entries, with
        // index 8 the ID key column.
        attributes[0] = new Attribute(candidate.getFirm());
        attributes[1] = new Attribute(candidate.getStreet());
        attributes[2] = new Attribute(candidate.getStreet2());
        attributes[3] = new Attribute(candidate.getCity());
        attributes[4] = new Attribute(candidate.getCountrySubdivision());
        // Postal code and add-on share one column, e.g. "12345" and "6789" give "12345-6789". A
        // null part appears as the text "null".
        attributes[5] = new Attribute(candidate.getPostalCode() + "-" + 
            candidate.getPostalAddOnCode());
        // Longitude and latitude are kept as attributes as well as forming the point geometry
        // below.
        attributes[6] = new Attribute(candidate.getLongitude());
        attributes[7] = new Attribute(candidate.getLatitude());
        // The counter is static, so keys keep increasing across all bean instances; the first
        // point mapped gets 1. Concurrent requests share it, hence the lock.
        synchronized (GeocodeBean.class)
            {
            attributes[8] = new Attribute(++m_pkCounter);
            }
        
        // create the point feature.
        DoublePoint point = new DoublePoint(candidate.getLongitude(),
            candidate.getLatitude());
        Rendition rendition = new RenditionImpl();
        // Image mode makes the marker use the graphic given as SYMBOL_URL.
        rendition.setValue(Rendition.SYMBOL_MODE,
            Rendition.SymbolMode.IMAGE);
        rendition.setValue(Rendition.SYMBOL_URL, m_pointGraphic);
        // shift the marker image 16 units up relative to the point.
        AffineTransform transform = new AffineTransform(1,0,0,1,0,-16);
        // The matrix (1,0,0,1,0,-16) is a pure translation, so the image keeps its size and only
        // its offset changes.
        rendition.setValue(Rendition.SYMBOL_TRANSFORM,
            transform);
        // The primary key wraps the same ID attribute (index 8), matching the keys array in
        // addAnnotationLayer.
        Feature feature = mapJ.getFeatureFactory().createPoint(point,
            rendition, null, attributes, new PrimaryKey(attributes[8]));
        
        // remove the annotation, we want replace the point if it exists. 
        try
            {
            layer.removeFeature(feature.getPrimaryKey());
            }
        catch (Exception re)
            {
            // A failed removal is logged at debug level only and does not stop the add below.
            if (JSPLog.getLog().isDebugEnabled())
                JSPLog.getLog().debug(re.getMessage());
            }

        // add the feature to the layer.
        layer.addFeature(feature);
        // Visibility is set on every add, so the layer shows again even if it had been hidden.
        layer.setVisible(true);
        }
    
    /**
     * Adds the MapMarker annotation layer to the user's MapJ instance.
     * @param mapJ Provides access to the user's MapJ session.
     * @return A reference to the newly added annotation layer.
     */
    public Layer addAnnotationLayer(MapJ mapJ)
        throws Exception
        {
        Layer layer = null;
        // define the column names.
        String[] columnNames = null;
        // m_rb is set only by setServerProperties. Without it the fixed English names below are
        // used.
        if (m_rb != null)
            {
            // Bundle labels, except "ID", which is fixed. The second street column is the street
            // label with "2" appended, e.g. "Street2".
            columnNames = new String[] {
                m_rb.getString("dialog_name"),
                m_rb.getString("dialog_street"),
                m_rb.getString("dialog_street") + "2",
                m_rb.getString("dialog_city"),
                m_rb.getString("dialog_countrysubdivision"),
                m_rb.getString("dialog_postalcode"),
                m_rb.getString("dialog_x"),
                m_rb.getString("dialog_y"),
                "ID"
                };
            }
        else
            {
            columnNames = new String[] {
                "Name",
                "Street",
                "Street2",
                "City",
                "Country Subdivision",
                "Postal Code",
                "x",
                "y",
                "ID"
                };
            }
        // define the column types.
        int[] columnTypes = {
            7,
            7,
            7,
            7,
            7,
            7,
            6,
            6,
            4
            };
        // define the primary key.
        int[] keys = {
            8
            };
        
        // create the coordinate system.
        CoordSys coordSys = CoordSys.createFromPRJ(
            m_serverProperties.getMapMarkerProjection());
        // The column count comes from the names array, so names, types and mapPoint's attributes
        // must all keep nine entries. keys points at index 8, the ID column.
        TableInfoImpl tableInfo = new TableInfoImpl(
            ANNOTATION_LAYER_NAME, coordSys, columnNames, columnTypes,
            columnNames.length, keys, true);
            
        // create & configure the annotation layer.
        AnnotationDataProviderHelper localProvider =
            new AnnotationDataProviderHelper(tableInfo);
        AnnotationTableDescHelper desc =
            new AnnotationTableDescHelper(ANNOTATION_LAYER_NAME);
        LocalDataProviderRef localProviderRef =
            new LocalDataProviderRef(localProvider);
        // add the annotation layer to the MapJ instance.
        layer = mapJ.getLayers().insert(localProviderRef, desc, 0,
            ANNOTATION_LAYER_NAME);      
        
        // Inserted at position 0 under ANNOTATION_LAYER_NAME, the name mapPoint looks the layer up
        // by.
        return layer;
        }
    }
