package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.Layers;
import com.zalberio.theme.Theme;
import com.zalberio.theme.ThemeList;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag renders a legend and returns an image tag.
 */
public class LegendTag extends MITag
{
    public static final int DEFAULT_LAYER = -1;
    public static final int DEFAULT_THEME = -1;
    public static final String DEFAULT_LAYERNAME = null;
    public static final String DEFAULT_THEMENAME = null;
    public static final String DEFAULT_TITLE = null;
    public static final String DEFAULT_TITLEFONT = null;
    public static final String DEFAULT_FONT = null;
    public static final int DEFAULT_TITLEFONTSIZE = 12;
    public static final int DEFAULT_FONTSIZE = 10;
    /**
     * This holds the layer.
     */
    private int m_layer = DEFAULT_LAYER;
    /**
     * This holds the theme.
     */
    private int m_theme = DEFAULT_THEME;
    /**
     * This holds the layer name.
     */
    private String m_layerName = DEFAULT_LAYERNAME;
    /**
     * This holds the theme name.
     */
    private String m_themeName = DEFAULT_THEMENAME;

    /**
     * This holds the legend title.
     */
    private String m_title = DEFAULT_TITLE;
    /**
     * This holds the legend title font.
     */
    private String m_titleFont = DEFAULT_TITLEFONT;
    /**
     * This holds the legend font.
     */
    private String m_font = DEFAULT_FONT;
    /**
     * This holds the legend title font size.
     */
    private int m_titleFontSize = DEFAULT_TITLEFONTSIZE;
    /**
     * This holds the legend font size.
     */
    private int m_fontSize = DEFAULT_FONTSIZE;


    public LegendTag()
    {
        super();
    }

    /**
     * Setter method for the layer.
     *
     * @param layer The layer index.
     */
    public void setLayer(int layer)
    {
        m_layer = layer;
    }

    /**
     * Setter method for the layer name.
     *
     * @param layerName The layer name.
     */
    public void setLayerName(String layerName)
    {
        m_layerName = layerName;
    }


    /**
     * Setter method for the theme.
     *
     * @param theme The theme index.
     */
    public void setTheme(int theme)
    {
        m_theme = theme;
    }

    /**
     * Setter method for the theme name.
     *
     * @param themeName The theme name.
     */
    public void setThemeName(String themeName)
    {
        m_themeName = themeName;
    }

    /**
     * Setter method for the legend title.
     *
     * @param title The legend title.
     */
    public void setTitle(String title)
    {
        m_title = title;
    }

    /**
     * Setter method for the title font.
     *
     * @param titleFont The title font name.
     */
    public void setTitleFont(String titleFont)
    {
        m_titleFont = titleFont;
    }

    /**
     * Setter method for the legend font.
     *
     * @param font The font name.
     */
    public void setFont(String font)
    {
        m_font = font;
    }

    /**
     * Setter method for the title font size.
     *
     * @param titleFontSize The title font size.
     */
    public void setTitleFontSize(int titleFontSize)
    {
        m_titleFontSize = titleFontSize;
    }


    /**
     * Setter method for the legend font size.
     *
     * @param fontSize The font size.
     */
    public void setFontSize(int fontSize)
    {
        m_fontSize = fontSize;
    }


    public void release()
    {
        super.release();
        m_layer = DEFAULT_LAYER;
        m_theme = DEFAULT_THEME;
        m_layerName = DEFAULT_LAYERNAME;
        m_themeName = DEFAULT_THEMENAME;
        m_title = DEFAULT_TITLE;
        m_titleFont = DEFAULT_TITLEFONT;
        m_font = DEFAULT_FONT;
        m_titleFontSize = DEFAULT_TITLEFONTSIZE;
        m_fontSize = DEFAULT_FONTSIZE;
    }

    public int doStartTag() throws JspException
    {
        try
        {
            LegendListTag tag = (LegendListTag) TagSupport.findAncestorWithClass(this, Class.forName("com.zalberio.jsptags.mapxtreme.LegendListTag"));
            if (tag != null)
            {
                m_layer = tag.getLayer();
                m_theme = tag.getTheme();
            }
        }
        catch (ClassNotFoundException e)
        {
            // not in a loop so no need to set the theme
        }

        // get the layer
        Layers layers = getMappingSession().getMapXtremeSession().getMapJ().getLayers();
        if (m_layer == DEFAULT_LAYER)
        {
            m_layer = layers.indexOf(m_layerName);
        }
        if (m_layer < 0 || layers.size() <= m_layer)
        {
            throw new JspException("Invalid value specified for layer (" + m_layer + ").");
        }

        AbstractLayer layer = layers.get(m_layer);
        if (layer.getType() == LayerType.FEATURE)
        {
            // get the theme
            ThemeList themeList = ((FeatureLayer)layer).getThemeList();
            if (m_themeName != null && m_theme == DEFAULT_THEME)
            {
                Theme theme = null;
                for (int i = 0; i < themeList.size(); i++)
                {
                    theme = (Theme) themeList.elementAt(i);
                    if (theme.getName().equals(m_themeName))
                    {
                        m_theme = i;
                        break;
                    }
                }
            }
            if (m_theme < 0 || themeList.size() <= m_theme)
            {
                throw new JspException("Invalid value specified for theme (layer=" + m_layer + " theme=" + m_theme + ").");
            }

            try
            {
                getJspWriter().print("<img src='" + getEncodedHandlerURL(getRequiredFieldsAsQueryString(LegendBean.PARAMETER_KEY) + "&" + LegendBean.PARAMETER_LAYER + "=" + m_layer + "&" + LegendBean.PARAMETER_THEME + "=" + m_theme + (m_title != null ? ("&" + LegendBean.PARAMETER_TITLE + "=" + URLEncoder.encode(m_title, "UTF-8")) : "") + (m_titleFont != null ? ("&" + LegendBean.PARAMETER_TITLEFONT + "=" + URLEncoder.encode(m_titleFont, "UTF-8") + "&" + LegendBean.PARAMETER_TITLEFONTSIZE + "=" + m_titleFontSize) : "") + (m_font != null ? ("&" + LegendBean.PARAMETER_FONT + "=" + URLEncoder.encode(m_font, "UTF-8") + "&" + LegendBean.PARAMETER_FONTSIZE + "=" + m_fontSize) : "") + "&refresh=" + Math.random()) + "' border=0>");
            }
            catch (IOException e)
            {
                throw new JspException("IOException: " + e.getMessage());
            }
        }

        return EVAL_BODY_INCLUDE;
    }


    /**
     * Gets an array of the names of the Java beans that this class needs access to.
     */
    public String[] getBeans()
    {
        return new String[]{LegendBean.class.getName()};
    }

    /**
     * Gets an int specifying the context that the tag is allowed to be used in.
     *
     * @return int value containing the tags allowed context
     */
    public int getAllowedContext()
    {
        return 16;
    }

    /**
     * getRequiredServices method specifies the required services as a bitwise combination of values.
     *
     * @return int describing the servers required services
     */
    public int getRequiredServices()
    {
        return 1;
    }
}
