package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MIBodyTag;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.Layers;
import com.zalberio.theme.IndividualValueTheme;
import com.zalberio.theme.OverrideTheme;
import com.zalberio.theme.RangedTheme;
import com.zalberio.theme.SelectionTheme;
import com.zalberio.theme.Theme;
import com.zalberio.theme.ThemeList;

import javax.servlet.jsp.JspException;

/**
 * This tag loops through the themes of the feature layers whose legends can be shown.
 */
public class LegendListTag extends MIBodyTag
{
    public static final boolean DEFAULT_SHOWRANGEDTHEMES = true;
    public static final boolean DEFAULT_SHOWINDIVIDUALVALUETHEMES = true;
    public static final boolean DEFAULT_SHOWSELECTIONTHEMES = false;
    public static final boolean DEFAULT_SHOWOVERRIDETHEMES = false;

    private static final String EDITOR_CLASS = "com.zalberio.mjm.client.appbuilder.LegendListEditor";
    /**
     * This holds the current layer being used.
     * This is needed in case the tag is doing a repeat.
     */
    private int m_layerCounter = 0;
    /**
     * This holds the current theme being used.
     * This is needed in case the tag is doing a repeat.
     */
    private int m_themeCounter = -1;
    /**
     * This holds the cached layers.
     * This is needed in case the tag is doing a repeat.
     */
    private Layers m_layers = null;
    /**
     * This holds the cached themes.
     * This is needed in case the tag is doing a repeat.
     */
    private ThemeList m_themeList = null;

    private boolean m_showRanged = DEFAULT_SHOWRANGEDTHEMES;
    private boolean m_showIndividualValue = DEFAULT_SHOWINDIVIDUALVALUETHEMES;
    private boolean m_showSelection = DEFAULT_SHOWSELECTIONTHEMES;
    private boolean m_showOverride = DEFAULT_SHOWOVERRIDETHEMES;

    public LegendListTag()
    {
        super();
    }

    /**
     * Setter method for whether to allow ranged themes to be looped in the list.
     */
    public void setShowRangedThemes(boolean show)
    {
        m_showRanged = show;
    }

    /**
     * Setter method for whether to allow individual value themes to be looped in the list.
     */
    public void setShowIndividualValueThemes(boolean show)
    {
        m_showIndividualValue = show;
    }

    /**
     * Setter method for whether to allow selection themes to be looped in the list.
     */
    public void setShowSelectionThemes(boolean show)
    {
        m_showSelection = show;
    }

    /**
     * Setter method for whether to allow override themes to be looped in the list.
     */
    public void setShowOverrideThemes(boolean show)
    {
        m_showOverride = show;
    }

    /**
     * Getter method for the current layer.
     * This is needed in case the tag is doing a repeat.
     *
     * @return The current layer.
     */
    public int getLayer()
    {
        return m_layerCounter;
    }

    /**
     * Getter method for the current theme.
     * This is needed in case the tag is doing a repeat.
     *
     * @return The current theme.
     */
    public int getTheme()
    {
        return m_themeCounter;
    }

    public void release()
    {
        super.release();
        m_layerCounter = 0;
        m_themeCounter = -1;
        m_layers = null;
        m_themeList = null;
        m_showRanged = DEFAULT_SHOWRANGEDTHEMES;
        m_showIndividualValue = DEFAULT_SHOWINDIVIDUALVALUETHEMES;
        m_showSelection = DEFAULT_SHOWSELECTIONTHEMES;
        m_showOverride = DEFAULT_SHOWOVERRIDETHEMES;
    }

    public int getNext() throws JspException
    {
        m_layers = getMappingSession().getMapXtremeSession().getMapJ().getLayers();

        Theme theme = null;
        AbstractLayer layer = null;

        while (m_layerCounter < m_layers.size())
        {
            layer = m_layers.get(m_layerCounter);
            if (layer.getType() == LayerType.FEATURE)
            {
                m_themeList = ((FeatureLayer)layer).getThemeList();
                m_themeCounter++;

                // move on to the next theme to see if it's suitable
                while (m_themeCounter < m_themeList.size())
                {
                    theme = (Theme) m_themeList.elementAt(m_themeCounter);

                    // check to see if we should return this theme or not.
                    if (!"override".equals(theme.getName()) && (!(theme instanceof RangedTheme) || (m_showRanged)) && (!(theme instanceof IndividualValueTheme) || m_showIndividualValue) && (!(theme instanceof SelectionTheme) || m_showSelection) && (!(theme instanceof OverrideTheme) || m_showOverride))
                    {
                        getPageContext().setAttribute(LegendListTagExtraInfo.LAYER_VAR, layer);
                        getPageContext().setAttribute(LegendListTagExtraInfo.THEME_VAR, theme);
                        return EVAL_BODY_AGAIN;
                    }
                    m_themeCounter++;
                }
                //	reached the end of the themes in this layer so move to next layer and reset theme
                m_themeCounter = -1;
            }
            // move on to next layer to see if there are any suitable themes
            m_layerCounter++;
        }
        if (getPageContext().getAttribute(LegendListTagExtraInfo.LAYER_VAR) != null) getPageContext().removeAttribute(LegendListTagExtraInfo.LAYER_VAR);
        if (getPageContext().getAttribute(LegendListTagExtraInfo.THEME_VAR) != null) getPageContext().removeAttribute(LegendListTagExtraInfo.THEME_VAR);
        return SKIP_BODY;
    }


    /**
     * Gets an array of the names of the beans that the tag requires access to.
     */
    public String[] getBeans()
    {
        return new String[]{LegendBean.class.getName()};
    }

    /**
     * Gets an int value describing the tags allowed context.
     *
     * @return int value describing the tags allowed context
     */
    public int getAllowedContext()
    {
        return 1;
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


    /**
     * Fully qualified Java classname of the Java class that performs validation/introspection for this tag
     *
     * @return String name of the class that handles validation - com.zalberio.mjm.client.appbuilder.LegendListEditor
     */
    public String getEditor()
    {
        return EDITOR_CLASS;
    }

}
