/*
 * Emits a selectability checkbox for the current layer row inside the layer control form.
 * doStartTag looks up the enclosing LayerControlTag and calls setSelect(true), so that tag ends
 * its form with a hidden processselect field. It then reads the page-scope "layer" and "index"
 * attributes set by LayerControlLayerListTag and prints a checkbox only for a feature layer,
 * checked when that layer is selectable.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Generates checkbox to indicate whether the current layer is selectable
 * @see LayerControlBean
 */
public class LayerControlSelectTag extends MITag
{
	//private fields
	private AbstractLayer m_layer=null;
	private int m_index=0;

	//constructors/finalizers
	/** Default constructor */
	public LayerControlSelectTag(){}

	//overridden methods
	public void release()
	{
		super.release();
		m_layer=null;
		m_index=0;

	}

	public int doStartTag() throws JspException
	{
		try
		{
			Class m_classof = Class.forName("com.zalberio.jsptags.mapxtreme.LayerControlTag");
			// Flagging happens before the layer check, so theme rows and non-feature layers still
			// request select processing; without an enclosing form tag a JspException stops the
			// page.
			LayerControlTag m_parent = (LayerControlTag) 
				TagSupport.findAncestorWithClass(this, m_classof);
			if (m_parent==null)
				throw new JspException("Invalid syntax. Must have parent tag com.zalberio.jsptags.mapxtreme.LayerControlTag.");
			else
				m_parent.setSelect(true);
		}
		catch (ClassNotFoundException e)
		{
			throw new JspException("ClassNotFoundException: tag com.zalberio.jsptags.mapxtreme.LayerControlTag.");
		}


		m_layer=(AbstractLayer)getPageContext().getAttribute("layer");
		if (m_layer!=null && m_layer.getType()==LayerType.FEATURE)
		{
			// The list tag sets "index" together with "layer" on each layer row.
			m_index=((Integer)getPageContext().getAttribute("index")).intValue();
			try
			{
				// For index 4 the field is named select4, following the order in which the list
				// tag numbers layers.
				if (((FeatureLayer)m_layer).isSelectable())
					getJspWriter().print("<input type=checkbox name=select"+m_index+" value=true checked>");
				else
					getJspWriter().print("<input type=checkbox name=select"+m_index+" value=false>");
			}
			catch (IOException e){if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(e.getMessage());}

			return EVAL_BODY_INCLUDE;
		}
		return EVAL_BODY_INCLUDE;
	}

	//interface methods
	public String[] getBeans(){return new String[]{"com.zalberio.jsptags.mapxtreme.LayerControlBean"};}
	public int getAllowedContext(){return 24576;}
	public int getRequiredServices(){return 1;}
}
