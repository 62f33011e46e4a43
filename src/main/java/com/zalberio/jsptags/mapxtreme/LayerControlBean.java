/*
 * Applies a submitted layer-control form to the session map's layers, walking them in index order.
 * For each layer it first checks for a remove button, then updates visibility, and for feature
 * layers checks theme removal, auto-labelling and selectability. Each setting is read from a
 * parameter suffixed with the layer index, and is applied only when the matching process flag is
 * true. The process method returns false on every path.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.Layers;
import com.zalberio.theme.ThemeList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LayerControlBean implements TagBean
{
    public static final String PARAMETER_KEY = "layercontrolbean";
    public static final String PARAMETER_REMOVETHEME = "removetheme";
    public static final String PARAMETER_THEME = "theme";
    public static final String PARAMETER_LAYER = "layer";
    public static final String PARAMETER_LABEL = "label";
    public static final String PARAMETER_SELECT = "select";
    public static final String PARAMETER_VISIBLE = "visible";
    public static final String PARAMETER_REMOVE = "remove";
    public static final String PARAMETER_PROCESSVISIBLE = "processvisible";
    public static final String PARAMETER_PROCESSLABEL = "processlabel";
    public static final String PARAMETER_PROCESSSELECT = "processselect";

    private ServerProperties m_ServerProperties;

    public boolean process( MappingSession mappingSession, HttpServletRequest request, HttpServletResponse response )
    {
        Layers layers = mappingSession.getMapXtremeSession().getMapJ().getLayers();

        for ( int layer = 0; layer < layers.size(); layer++ )
        {
            AbstractLayer l = layers.get( layer );
            FeatureLayer fl = null;

            if ( l.getType() == LayerType.FEATURE )
            {
                fl = ( FeatureLayer ) l;
            }
            // Image buttons submit name.x and name.y, so layer 3's remove button arrives as
            // remove3.x; this check runs before any other update for the layer.
            if ( request.getParameter( PARAMETER_REMOVE + layer + ".x" ) != null )
            {
                // The loop ends here, so this request leaves every later layer unchanged.
                layers.remove( layer );

                // break out of the layer loop
                break;
            }

            // check if layer visibility has changed
            if ( ( request.getParameter( PARAMETER_PROCESSVISIBLE ) != null ) && ( new Boolean( request.getParameter( PARAMETER_PROCESSVISIBLE ) ).booleanValue() ) )
            {
                // new Boolean(String) is true only for a case-insensitive "true". An unchecked box
                // sends no parameter, which hides the layer.
                if ( request.getParameter( PARAMETER_VISIBLE + layer ) != null )
                {
                    l.setEnabled( true );
                }
                else
                {
                    // Hiding a layer also switches off auto-labelling (feature layers only) and
                    // zoom layering; showing it again restores neither.
                    l.setEnabled( false );

                    // Turn off labelling in addition to layer when visibility is set to off
                    if ( fl != null )
                    {
                        fl.setAutoLabel( false );
                    }

                    // Turn off zoom layering when visibility is set to off
                    l.setZoomLayer( false );
                }
            }

            // fl stays null for non-feature layers, so themes, labelling and selectability are
            // never touched for them.
            if ( fl != null )
            {
                ThemeList themes = fl.getThemeList();

                for ( int theme = 0; theme < themes.size(); theme++ )
                {
                    // Theme remove buttons combine both indices; for example, layer 1, theme 2
                    // gives remove1removetheme2.x.
                    if ( request.getParameter( PARAMETER_REMOVE + layer + PARAMETER_REMOVETHEME + theme + ".x" ) != null )
                    {
                        // Returning here skips the label and select updates for this layer and for
                        // every later layer.
                        themes.remove( themes.elementAt( theme ) );

                        // return from the process method
                        return false;
                    }
                }

                // The label and select updates below follow the same flag pattern as visibility.
                if ( ( request.getParameter( PARAMETER_PROCESSLABEL ) != null ) && ( new Boolean( request.getParameter( PARAMETER_PROCESSLABEL ) ).booleanValue() ) )
                {
                    fl.setAutoLabel( request.getParameter( PARAMETER_LABEL + layer ) != null );
                }

                if ( ( request.getParameter( PARAMETER_PROCESSSELECT ) != null ) && ( new Boolean( request.getParameter( PARAMETER_PROCESSSELECT ) ).booleanValue() ) )
                {
                    fl.setSelectable( request.getParameter( PARAMETER_SELECT + layer ) != null );
                }
            }
        }

        return false;
    }

    public void setServerProperties( ServerProperties p )
    {
        m_ServerProperties = p;
    }

    public String getParameterKey()
    {
        return PARAMETER_KEY;
    }
}
