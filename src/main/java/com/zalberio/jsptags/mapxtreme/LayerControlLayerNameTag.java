package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ToolTag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.Layers;
import com.zalberio.theme.Theme;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Prints name of current layer being processed or current theme being
 * processed
 * @see LayerControlBean
 * @see LayerControlLayerListTag
 */
public class LayerControlLayerNameTag extends ToolTag
{
	//constants
	/** by default, the tag is not a tableinfo tag */
	public static final boolean DEFAULT_TABLEINFO	= false;
	/**
	 * -1 means no layer was set as a property, so the index comes from the request or the list
	 * tag.
	 */
	public static final int DEFAULT_LAYER = -1;
	//private fields
	private AbstractLayer m_layer = null;
	private int m_index = DEFAULT_LAYER;
	private boolean m_tableinfo = DEFAULT_TABLEINFO;

	//constructors/finalizers
	/** Default constructor */
	public LayerControlLayerNameTag(){}

	//getters and setters for properties
	/** 
	 * Set as a tag for triggering an optional tableinfo dialog
	 * @param b true to modify as tableinfo tag
	 */
	public void setTableInfo(boolean b){m_tableinfo=b;}
	public void setLayer(int i){m_index=i;}

	//overridden methods
	/** inherited */
	public void release()
	{
		super.release();
		m_layer=null;
		m_index = DEFAULT_LAYER;
		m_tableinfo=DEFAULT_TABLEINFO;

	}

	/** inherited */
	public int doStartTag()  throws JspException
	{
		Layers m_layers=getMappingSession().getMapXtremeSession().getMapJ().getLayers();
		// Order of precedence: the layer property, then the "layer" request parameter, then the
		// "layer" attribute set by LayerControlLayerListTag.
		if (m_index < 0)
		{
			if (getPageContext().getRequest().getParameter("layer") != null)
			{
				// A non-numeric parameter throws NumberFormatException.
				m_index=Integer.parseInt(getPageContext().getRequest().getParameter("layer"));
				m_layer=m_layers.get(m_index);
			}
			else if (getPageContext().getAttribute("layer") != null)
			{
				m_layer=(AbstractLayer)getPageContext().getAttribute("layer");
				m_index=((Integer)getPageContext().getAttribute("index")).intValue();
			}
		}
		else 
		{
			 m_layer = m_layers.get(m_index);
		}
		// With no layer, a theme row prints the theme name instead. With neither a layer nor a
		// theme, the body is skipped.
		if (m_layer == null)
		{
			Theme m_theme=(Theme)getPageContext().getAttribute("theme");
			if (m_theme != null)
			{
				try {getJspWriter().print(m_theme.getName());}
				catch (IOException e){if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(e.getMessage());}
				return EVAL_BODY_INCLUDE;
			}
			else return SKIP_BODY;
		}
		else if ((m_index<0) || (m_index>=m_layers.size()) || m_layer==null)
			throw new JspException("Invalid layer ("+m_layer+").");

		// Popup page, window name and options used by the tableinfo link below.
		if (getPage()=="") setPage("jsp/tableinfodialog.jsp");
		if (getName()=="") setName("tableinfo");
		if (getOptions()=="") setOptions("toolbar=yes,scrollbars=yes,location=yes,status=yes,menubar=yes,resizable");
		try
		{
			if (m_tableinfo)
			{
				// "?" or "&" is chosen by whether the page already has a query. With the defaults
				// and index 3 this gives
				// "jsp/tableinfodialog.jsp?appname=…&layer=3&page=jsp/tableinfodialog.jsp".
				// Returning false keeps the browser from following the empty href. doEndTag closes
				// the link.
				getJspWriter().print("<a href='' onClick=\"window.open('"+
					getPage()+(getPage().indexOf("?")!=-1 ? "&":"?")+
					"appname"+"="+getAppName()+
					"&layer="+m_index+
					"&page="+getPage()+
					"','"+getName()+"','"+getOptions()+"');  return false;\">"+m_layer.getName());
			}
			else
				getJspWriter().print(m_layer.getName());
		}
		catch (IOException e){if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(e.getMessage());}
		return EVAL_BODY_INCLUDE;
	}

	/** inherited */
	public int doEndTag() throws JspException
	{
		try
		{
			// Only a layer row opened a link; a theme row or a skipped tag has none to close.
			if (m_tableinfo && m_layer != null) getJspWriter().print("</a>");
		}
		catch (IOException e){if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(e.getMessage());}
		// Calling release here puts m_index back to -1, so the next use resolves its layer again.
		release();
		return EVAL_PAGE;
	}


	//interface methods
	/** inherited */
	public String[] getBeans(){return new String[]{"com.zalberio.jsptags.mapxtreme.LayerControlBean"};}
	/** inherited */
	public int getAllowedContext(){return 24576;}
	/** inherited */
	public int getRequiredServices(){return 1;}

}
