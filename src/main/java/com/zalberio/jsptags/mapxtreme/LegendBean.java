package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.legend.ThemeLegend;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.theme.Theme;
import com.zalberio.theme.ThemeList;

import java.awt.Font;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This Bean handles calls to instruct the server to create and send a legend image to the client.
 */
public class LegendBean implements TagBean
{
    public static final String PARAMETER_KEY = "legendbean";
    /**
     * The name of the parameter defining the index of the layer queried.
     */
    public static final String PARAMETER_LAYER = "layer";
    public static final String PARAMETER_THEME = "theme";

    public static final String PARAMETER_TITLE = "title";
    public static final String PARAMETER_TITLEFONT = "titlefont";
    public static final String PARAMETER_TITLEFONTSIZE = "titlefontsize";
    public static final String PARAMETER_FONT = "font";
    public static final String PARAMETER_FONTSIZE = "fontsize";

    private ServerProperties m_ServerProperties = null;

    public LegendBean()
    {
        super();
    }

    /**
     * Processes a servers beans request.
     */
    public boolean process(MappingSession session, HttpServletRequest request, HttpServletResponse response)
    {
        // get the layer
        int layerIndex = Integer.parseInt(request.getParameter(PARAMETER_LAYER));
        AbstractLayer layer = session.getMapXtremeSession().getMapJ().getLayers().get(layerIndex);
        if (layer.getType() == LayerType.FEATURE)
        {
            String mimeType = session.getMapXtremeSession().getMimeType();

            response.setContentType(mimeType);
            OutputStream outStream = null;

            int themeIndex = Integer.parseInt(request.getParameter(PARAMETER_THEME));
            ThemeList themeList = ((FeatureLayer)layer).getThemeList();
            Theme theme = (Theme) themeList.elementAt(themeIndex);
            ThemeLegend legend = theme.getLegend();
            if (legend == null)
            {
                legend = theme.createDefaultLegend(null);
            }
            if(request.getParameter(PARAMETER_TITLE) != null) legend.setTitle(request.getParameter(PARAMETER_TITLE));
            if(request.getParameter(PARAMETER_TITLEFONT) != null) legend.setTitleFont(new Font(request.getParameter(PARAMETER_TITLEFONT), Font.BOLD, Integer.parseInt(request.getParameter(PARAMETER_TITLEFONTSIZE))));
            if(request.getParameter(PARAMETER_FONT) != null) legend.setFont(new Font(request.getParameter(PARAMETER_FONT), Font.PLAIN, Integer.parseInt(request.getParameter(PARAMETER_FONTSIZE))));
            try
            {
                outStream = response.getOutputStream();
                legend.toStream(outStream, mimeType);
            }
            catch (SocketException e)
            {
                // the connection to the client was lost while sending the legend; ignore it.
            }
            catch (Exception e)
            {
                if (JSPLog.getLog().isErrorEnabled())
                {
                    JSPLog.getLog().error(e.getMessage());
                }
            }
            finally
            {
                if (outStream != null)
                {
                    try
                    {
                        outStream.flush();
                        outStream.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
                outStream = null;
            }
        }
        return true;
    }

    /**
     * Setter method for the server properties.
     *
     * @param props Holds the server properties
     */
    public void setServerProperties(ServerProperties props)
    {
        m_ServerProperties = props;
    }

    /**
     * getParameterKey method is used to specify the name of the bean.
     *
     * @return The name to use to reference this bean from client side tags.
     */
    public String getParameterKey()
    {
        return PARAMETER_KEY;
    }

}
