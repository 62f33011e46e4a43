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
 * Iterates over all layers within the current map display.  Sets attributes 
 * "layer" and "index" as the layer to be processed, and "featureLayer" if 
 * the layer is a feature layer.  If there are themes present, sets attributes
 * "theme" and "themeIndex"
 * @see LayerControlBean
 * @see LayerControlLayerNameTag
 * @see LayerControlVisibleTag
 */
public class LayerControlLayerListTag extends MIBodyTag 
{
	public static final boolean DEFAULT_SHOWRANGEDTHEMES=true;
	public static final boolean DEFAULT_SHOWINDIVIDUALVALUETHEMES=true;
	public static final boolean DEFAULT_SHOWSELECTIONTHEMES=false;
	public static final boolean DEFAULT_SHOWOVERRIDETHEMES=false;
	private static final String EDITOR_CLASS = "com.zalberio.mjm.client.appbuilder.LayerControlLayerListEditor";
	//private fields
	private int m_layerCounter=0;
	/**
	 * True once the current layer's own row has been returned; the next getNext call then walks
	 * that layer's themes.
	 */
	private boolean m_layerPrinted=false;
	/**
	 * -1 means no theme of the current layer has been looked at yet. It is incremented before each
	 * lookup, so the first theme examined is index 0.
	 */
	private int m_themeCounter=-1;
	private Layers m_layers=null;
	private ThemeList m_themeList=null;
	private boolean m_showRanged=true;
	private boolean m_showIndividualValue=true;
	private boolean m_showSelection=false;
	private boolean m_showOverride=false;
	

	//constructors/finalizers
	/** Default constructor */
	public LayerControlLayerListTag(){}

	//getters and setters for properties
	/**
	 * Set whether to process ranged themes of current layers. <b>Default should suffice.</b>
	 * @param b true to process ranges, false to leave alone
	 */
	public void setShowRangedThemes(boolean b){m_showRanged=b;}

	/**
	 * Set whether to process individual value themes of current layers. <b>Default should suffice.</b>
	 * @param b true to process individual values, false to leave alone
	 */
	public void setShowIndividualValueThemes(boolean b){m_showIndividualValue=b;}

	/**
	 * Set whether to process selection themes of current layers. <b>Default should suffice.</b>
	 * @param b true to process selections, false to leave alone
	 */
	public void setShowSelectionThemes(boolean b){m_showSelection=b;}

	/**
	 * Set whether to process override themes of current layers. <b>Default should suffice.</b>
	 * @param b true to process overrides, false to leave alone
	 */
	public void setShowOverrideThemes(boolean b){m_showOverride=b;}

	/** get the currently processed layer */
	public int getLayer(){return m_layerCounter;}

	/** get the currently processed theme */
	public int getTheme(){return m_themeCounter;}

	//overridden methods
	/** inherited */
	public void release()
	{
		// Counters and flags go back to defaults so a reused instance starts again at the first
		// layer.
		super.release();
		m_layerCounter=0;
		m_layerPrinted=false;
		m_themeCounter=-1;
		m_layers=null;
		m_themeList=null;
		m_showRanged=DEFAULT_SHOWRANGEDTHEMES;
		m_showIndividualValue=DEFAULT_SHOWINDIVIDUALVALUETHEMES;
		m_showSelection=DEFAULT_SHOWSELECTIONTHEMES;
		m_showOverride=DEFAULT_SHOWOVERRIDETHEMES;
	}

	/** inherited */
	public int doStartTag()throws JspException
	{
		// The layer list is fetched once per use of the tag; getNext indexes into it with
		// m_layerCounter.
		m_layers=getMappingSession().getMapXtremeSession().getMapJ().getLayers();
		return super.doStartTag();
	}

	/** inherited */
	public int getNext() throws JspException
	{
		AbstractLayer m_layer=null;
		Theme m_theme=null;

		// Each call yields at most one body pass. For each layer there is first a layer row, then
		// one row per shown theme, then the counter moves on. A feature layer with two shown
		// themes gives three passes.
		while (m_layerCounter<m_layers.size())
		{
			m_layer=m_layers.get(m_layerCounter);
			boolean isFeatureLayer=m_layer.getType()==LayerType.FEATURE;
			if (!m_layerPrinted)
			{
				m_layerPrinted=true;
				// "theme" and "themeIndex" are removed so nested tags treat this pass as a layer
				// row.
				getPageContext().setAttribute("layer",m_layer);
				getPageContext().setAttribute("index",new Integer(m_layerCounter));
				getPageContext().setAttribute("featureLayer",new Boolean(isFeatureLayer));
				getPageContext().removeAttribute("theme");
				getPageContext().removeAttribute("themeIndex");
				return EVAL_BODY_AGAIN;
			}
			else if (isFeatureLayer)
			{
				// The theme list is read again on every call; m_themeCounter keeps the position
				// between calls.
				m_themeList=((FeatureLayer)m_layer).getThemeList();
				m_themeCounter++;
				while (m_themeCounter<m_themeList.size())
				{
					m_theme=(Theme)m_themeList.elementAt(m_themeCounter);
					// Themes named "override" are always skipped. Other themes are skipped when
					// the show flag for their type is false.
					if (!"override".equals(m_theme.getName()) &&
						!(m_theme instanceof RangedTheme && m_showRanged==false) &&
						!(m_theme instanceof IndividualValueTheme && m_showIndividualValue==false) &&
						!(m_theme instanceof SelectionTheme && m_showSelection==false) &&
						!(m_theme instanceof OverrideTheme && m_showOverride==false))
					{
						// "layer" is removed so nested tags treat this as a theme row. "index" and
						// "featureLayer" keep the owning layer's values, and
						// LayerControlRemoveLayerTag uses "index" to name the theme.
						getPageContext().removeAttribute("layer");
						getPageContext().setAttribute("theme",m_theme);
						getPageContext().setAttribute("themeIndex",new Integer(m_themeCounter));
						return EVAL_BODY_AGAIN;
					}
					m_themeCounter++;
				}
				// Reset so the next feature layer starts from its first theme.
				m_themeCounter=-1;
			}
			// Non-feature layers reach this point right after their layer row.
			m_layerCounter++;
			m_layerPrinted=false;
		}
		return SKIP_BODY;
	}

	//interface methods
	/** inherited */ 
	public String[] getBeans(){return new String[]{"com.zalberio.jsptags.mapxtreme.LayerControlBean"};}
	/** inherited */ 
	public int getAllowedContext(){return 4;}
	/** inherited */ 
	public int getRequiredServices(){return 1;}
        /** get editor class */
        public String getEditor() { return EDITOR_CLASS; }

}
