package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.DataLayer;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag for retrieving a column name.
 * 
 * tableinfo
 *   columns
 *     columnname
 * 
 * Parent tag(s):
 * TableInfoColumnsTag
 * 
 * Required mapping session object(s): MapXtremeSession (must contain a MapJ instance)
 */
public class TableInfoColumnNameTag extends MITag
{
	/** Default value for no layer specified */
	public static final int DEFAULT_LAYER = -1;
	/** Default value for no column specified */
	public static final int DEFAULT_COLUMN = -1;
	/** Layer index */
	private int m_layer = TableInfoColumnNameTag.DEFAULT_LAYER;
	/** Column index */
	private int m_column = TableInfoColumnNameTag.DEFAULT_COLUMN;

	public void release()
	{
		super.release();
		m_layer = TableInfoColumnNameTag.DEFAULT_LAYER;
		m_column = TableInfoColumnNameTag.DEFAULT_COLUMN;
	}
	
	/** Set the layer index. This overrides the layer lookup in the request and page context. */
	public void setLayer(int layer)
	{
		m_layer = layer;
	}

	/** Set the column index. This overrides the column lookup in an enclosing TableInfoColumnsTag. */
	public void setColumn(int column)
	{
		m_column = column;
	}

	/**
	 * The layer comes from the layer attribute, then the request "layer" parameter, then the page
	 * attribute "layer" set by SelectionInfoTag; with none of these it fails. The column comes
	 * from the column attribute, else the enclosing TableInfoColumnsTag.
	 */
	public int doStartTag() throws JspException
	{
		// use the specified layer if present, otherwise look for it in the request object
		if(m_layer < 0)
		{
			if(getPageContext().getRequest().getParameter("layer") != null)
				m_layer = Integer.parseInt(getPageContext().getRequest().getParameter("layer"));
			else if(getPageContext().getAttribute("layer") != null)
				m_layer = ((Integer)getPageContext().getAttribute("layer")).intValue();
			else
				throw new JspException("Invalid layer specified.");
		}

		// use the specified column if present, otherwise take it from an enclosing TableInfoColumnsTag
		if(m_column < 0)
		{
			try
			{
				TableInfoColumnsTag parentTag = (TableInfoColumnsTag)TagSupport.findAncestorWithClass(this,Class.forName("com.zalberio.jsptags.mapxtreme.TableInfoColumnsTag"));
				// With no column attribute and no enclosing columns tag, m_column stays -1.
				if(parentTag != null)
					m_column = parentTag.getColumn();
			}
			catch(ClassNotFoundException e)
			{
				throw new JspException(e.getMessage());
			}
		}

		// fetch the specified column and print it to the JspWriter
		try
		{
			AbstractLayer lyr = getMappingSession().getMapXtremeSession().getMapJ().getLayers().get(m_layer);
			// Layers that are not DataLayers print nothing.
			if(lyr instanceof DataLayer)
			{
				DataLayer dlyr = (DataLayer)lyr;
				getJspWriter().print(escapeHtml(String.valueOf(dlyr.getTableInfo().getColumnName(m_column))));
			}
		}
		catch(IOException e)
		{
			// Write failures are only logged; every other error becomes a JspException.
			if(JSPLog.getLog().isErrorEnabled())
				JSPLog.getLog().error(e.getMessage());
		}
		catch(Exception e)
		{
			throw new JspException(e.getMessage());
		}

		return EVAL_BODY_INCLUDE;
	}

	/** Encodes text for output as HTML content. */
	private static String escapeHtml(String text)
	{
		// Replaces the five HTML-special characters, e.g. a<b & "c" becomes a&lt;b &amp;
		// &quot;c&quot;.
		StringBuffer out = new StringBuffer();
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch(c)
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	public int getAllowedContext()
	{
		return 32;
	}

	public int getRequiredServices()
	{
		return 1;
	}
}
