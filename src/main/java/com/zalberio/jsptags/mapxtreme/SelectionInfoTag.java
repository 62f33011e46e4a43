package com.zalberio.jsptags.mapxtreme;

import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.util.RewindableFeatureSet;
import com.zalberio.jsptags.MIBodyTag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.Layer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.Layers;
import com.zalberio.theme.SelectionTheme;

import java.util.Vector;

import javax.servlet.jsp.JspException;

/**
 * Tag for displaying selection related information.
 * 
 * Sample usage:
 * 
 * <%@taglib uri="/mij" prefix="mi" %>
 * <hr><b>SelectionInfoTag</b><br>
 *   <mi:selectioninfo id="selectioninfo">
 *     <mi:tableinfo id="tableinfo">
 *       <mi:tableinfonext rows="5"/>
 *       <table border="0" cellspacing="0" cellpadding="0" bgcolor="#C6C6C6">
 *         <tr bgcolor="#eeeeee" valign="bottom" align="left">
 *           <mi:selectioninfocolumns id="selectioninfocolumns">
 *             <td height="16" align="left" class="bodyTextSmall"><mi:selectioninfocolumnname/></td>
 *           </mi:selectioninfocolumns>
 *         </tr>
 *         <mi:selectioninfofeatures id="selectioninfofeatures">
 *           <tr bgcolor="#eeeeee" valign="bottom" align="left">
 *             <mi:selectioninfocolumns id="selectioninfocolumns">
 *               <td height="16" align="left" class="bodyTextSmall"><mi:selectioninfocolumnvalue/></td>
 *             </mi:selectioninfocolumns>
 *           </tr>
 *         </mi:selectioninfofeatures>
 *       </table>
 *     </mi:tableinfo>
 *   </mi:selectioninfo>
 * 
 * Required mapping session object(s): MapXtremeSession (must contain a MapJ instance)
 */
public class SelectionInfoTag extends MIBodyTag
{
	/** Current layer index */
	private int m_index = -1;
	/** Current feature layer object */
	private Layer m_lyr = null;
	/** Current feature set */
	private FeatureSet m_fs = null;

	public void release()
	{
		super.release();
		m_index = -1;
	}

	/**
	 * The index is reset to -1 because getNext increments it before scanning, so the first call
	 * starts at layer 0 rather than after the last layer visited.
	 */
	public int doStartTag() throws JspException
	{
		m_index = -1;
		return super.doStartTag();
	}

	/**
	 * Advances to the next feature layer that has the selection tool theme, is selectable and has
	 * at least one selected key. It exports that layer's feature set, index and Layer to the page
	 * context and returns EVAL_BODY_TAG, or SKIP_BODY once no layer is left.
	 */
	public int getNext() throws JspException
	{
		try
		{
			// cleanup any previous feature set object
			if(m_fs != null)
			{
				// Only one feature set is open at a time; the previous layer's set is disposed
				// before the search moves on.
				m_fs.dispose();
				m_fs = null;
			}
			
			// Steps past the layer returned by the previous call; the loop below resumes from
			// here, not from zero.
			m_index++;
			// iterate through layers to find layers with a selection tool theme
			Layers layers = getMappingSession().getMapXtremeSession().getMapJ().getLayers();
			for(; m_index < layers.size(); m_index++)
			{
				AbstractLayer lyr = layers.get(m_index);
				// continue only if this is a feature layer
				if(lyr.getType() == LayerType.FEATURE)
				{
					// instantiate Layer object for table info calls
					m_lyr = new Layer((FeatureLayer)lyr);
					SelectionTheme theme = (SelectionTheme)m_lyr.getThemeList().getTheme(SelectionToolBean.SELECTION_THEME_NAME);
					if((theme != null) && (m_lyr.isSelectable()))
					{
						// enumerate table info columns
						Vector cols = new Vector();
						// Columns are collected in TableInfo order, so attribute index n of each
						// found feature matches column index n in the column tags.
						for(int col = 0; col < m_lyr.getTableInfo().getColumnCount(); col++)
						{
							cols.add(m_lyr.getTableInfo().getColumnName(col));
						}
						// perform a primary key search
						PrimaryKey keys[] = theme.getSelection().getPrimaryKeys();
						// A layer whose selection holds no keys is skipped without opening a
						// feature set.
						if((keys != null) && (keys.length > 0))
						{
							m_fs = new RewindableFeatureSet(m_lyr.searchByPrimaryKey(cols,keys,null));
							// export map-based information
							getPageContext().setAttribute("featureSet",m_fs);
							getPageContext().setAttribute("layer",new Integer(m_index));
							getPageContext().setAttribute("layerObj",m_lyr);

							// initialize body tag behavior
							return EVAL_BODY_TAG;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			if(JSPLog.getLog().isErrorEnabled())
				JSPLog.getLog().error(e.getMessage());
			// Any failure, such as a missing MapJ or a theme of another class under the selection
			// theme name, ends iteration with a JspException carrying only the message.
			throw new JspException(e.getMessage());
		}

		return SKIP_BODY;
	}

	public int getAllowedContext()
	{
		return 0;
	}

	public int getRequiredServices()
	{
		return 1;
	}
}
