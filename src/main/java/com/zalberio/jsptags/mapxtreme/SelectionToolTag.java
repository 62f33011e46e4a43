package com.zalberio.jsptags.mapxtreme;

import javax.servlet.jsp.JspException;

/**
 * Generates a map button for activating the object selection tool on a map webservice.
 * A SelectionToolTheme is maintained at the FeatureLayer level for tracking and managing
 * the selected objects.
 * 
 * Sample tag usage:
 * 
 * <%@taglib uri="/mij" prefix="mi" %>
 * <hr><b>SelectionToolTag</b><br>
 *   <acronym title="Click to change search mode">
 *   <mi:selectiontool searchmode="8">
 *     <img border="0" height="16" width="16" >
 *   </mi:selectiontool>
 *   </acronym>
 * 
 * Required mapping session Object(s): MapXtremeSession (must contain a MapJ instance)
 */
public class SelectionToolTag extends MapToolTag
{
	/** Default search mode */
	public static final int DEFAULT_SEARCHMODE = SearchMode.SELECTABLE;
	
	/** Search mode */
	private int m_searchMode = SelectionToolTag.DEFAULT_SEARCHMODE;

	/** Set the search mode */
	public void setSearchMode(int searchMode)
	{
		m_searchMode = searchMode;
	}

	/** Implements MapToolTag.getParameterKey() */
	public String getParameterKey()
	{
		// This must match SelectionToolBean.getParameterKey() so that the tool and its bean use
		// the same request key.
		return SelectionToolBean.PARAMETER_KEY;
	}

	/** Implements MapToolTag.getDefaultName() */
	public String getDefaultName()
	{
		return SelectionToolBean.PARAMETER_KEY;
	}

	/** Implements MapToolTag.getDefaultAlt() */
	public String getDefaultAlt()
	{
		return getString("tooltip_select");
	}

	/** Implements MapToolTag.getDefaultImg() */
	public String getDefaultImg()
	{
		return getServerProperties().getImagesAlias() + "select.gif";
	}

	/** Implements MapToolTag.getDefaultWidth() */
	public int getDefaultWidth()
	{
		return 16;
	}

	/** Implements MapToolTag.getDefaultHeight() */
	public int getDefaultHeight()
	{
		return 16;
	}

	/**
	 * Restores mode 8 so a reused instance without a searchmode attribute does not keep the
	 * previous mode.
	 */
	public void release()
	{
		super.release();
		m_searchMode = SelectionToolTag.DEFAULT_SEARCHMODE;
	}

	/**
	 * The mode is written on every render, so the last selection tool rendered sets the mode that
	 * SelectionToolBean.process reads.
	 */
	public int doStartTag() throws JspException
	{
		// export the search mode as a session object (this provides the interface between tag and bean)
		getMappingSession().setAttribute(SelectionToolBean.SESSION_SEARCHMODE,new Integer(m_searchMode));
		
		return super.doStartTag();
	}

	/** Implements ITag.getBeans() */
	public String[] getBeans()
	{
		// The bean is named by its full class name as a string, so renaming or moving
		// SelectionToolBean requires editing this string.
		return new String[]{"com.zalberio.jsptags.mapxtreme.SelectionToolBean"};
	}

	public int getAllowedContext()
	{
		return 2;
	}
}
