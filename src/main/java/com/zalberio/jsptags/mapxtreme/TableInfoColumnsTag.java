package com.zalberio.jsptags.mapxtreme;

import com.zalberio.dp.TableInfo;
import com.zalberio.jsptags.MIBodyTag;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.DataLayer;

import javax.servlet.jsp.JspException;

/**
 * Tag for iterating through column attributes.
 * 
 * tableinfo
 *   columns
 *     columnname
 *     columnvalue
 * 
 * Required mapping session object(s): MapXtremeSession (must contain a MapJ instance)
 */
public class TableInfoColumnsTag extends MIBodyTag
{
	/** Default value for no layer specified */
	public static final int DEFAULT_LAYER = -1;
	/** Layer index */
	private int m_layer = TableInfoColumnsTag.DEFAULT_LAYER;
	/** Table information */
	private TableInfo m_tableInfo = null;
	/** Current column index */
	private int m_index = 0;

	/** Set the layer index. This overrides the layer lookup in the request and page context. */
	public void setLayer(int layer)
	{
		m_layer = layer;
	}

	/** Current column index. May be used in nested contexts */
	public int getColumn()
	{
		return m_index;
	}
	
	public void release()
	{
		super.release();
		m_layer = TableInfoColumnsTag.DEFAULT_LAYER;
		m_tableInfo = null;
		m_index = 0;
	}

	/**
	 * The layer is resolved as in TableInfoColumnNameTag. Iteration starts from m_index, which
	 * only release resets to 0.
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

		try
		{
			AbstractLayer lyr = getMappingSession().getMapXtremeSession().getMapJ().getLayers().get(m_layer);
			if(lyr instanceof DataLayer)
			{
				DataLayer dlyr = (DataLayer)lyr;
				m_tableInfo = dlyr.getTableInfo();
				// A table with no columns, or a layer that is not a DataLayer, skips the body.
				if(m_index < m_tableInfo.getColumnCount())
				{
					return EVAL_BODY_TAG;
				}
			}
		}
		catch(Exception e)
		{
			throw new JspException(e.getMessage());
		}

		return SKIP_BODY;
	}

	public int getNext() throws JspException
	{
		// The index is advanced before the check, so getColumn reports the column the current body
		// pass is on.
		m_index++;
		try
		{
			if(m_index < m_tableInfo.getColumnCount())
			{
				return EVAL_BODY_TAG;
			}
		}
		catch(Exception e)
		{
			throw new JspException(e.getMessage());
		}

		return SKIP_BODY;
	}

	public int getAllowedContext()
	{
		return 1056;
	}

	public int getRequiredServices()
	{
		return 1;
	}
}
