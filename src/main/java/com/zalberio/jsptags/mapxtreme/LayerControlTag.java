package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Creates form that users can use to set options such as layer visibility
 * and layer order
 * <br>prints &lt;form&nbsp;name='layercontrolform'&nbsp;method=post&gt;
 * @see LayerControlBean
 * @see DisplayOptionsBean
 * @see FontOptionsBean
 * @see LabelOptionsBean
 * @see LayerControlVisibleTag
 * @see LayerControlSelectTag
 * @see LayerControlLabelTag
 * @see LayerControlRemoveLayerTag
 * @see LayerControlLayerListTag
 * @see LayerControlLayerIndexTag
 * @see LayerControlLayerNameTag
 * @see LayerControlRefreshButtonTag
 */
public class LayerControlTag extends MITag 
{
	//constants
	/** default value for "dialog" property */
	public static final boolean DEFAULT_DIALOG=false;
	/**
	 * LayerControlRefreshButtonTag submits the form through document.layercontrolform, so the name
	 * must match.
	 */
	public static final String PARAMETER_FORMNAME = "layercontrolform";

	private static final String EDITOR_CLASS = "com.zalberio.mjm.client.appbuilder.LayerControlEditor";
	//private fields
	private boolean m_dialog=DEFAULT_DIALOG;
	/**
	 * These flags are set by nested tags while the body runs and are read in doEndTag.
	 */
	private boolean m_visible=false;
	private boolean m_select=false;
	private boolean m_label=false;

	//constructors/finalizers
	/** Default constructor */
	public LayerControlTag(){}

	//overridden methods
	/** inherited */
	public void release()
	{
		super.release();
		m_dialog=DEFAULT_DIALOG;
		m_visible=false;
		m_select=false;
		m_label=false;
	}

	//getters and setters for properties
	/**
	 * Set whether this tag (along with all other layer control-related tags)
	 * is part of a seperate dialog/window.  If set to true, the map is
	 * refreshed after the form has been closed
	 * @param b true to enable dialog related functions
	 */
	public void setDialog(boolean b){m_dialog=b;}

	/** 
	 * Set whether the form includes a hidden field requesting layer
	 * visibility processing
	 * @param b true to enable layer visibility processing
	 */
	public void setVisible(boolean b){m_visible=b;}

	/** 
	 * Set whether the form includes a hidden field requesting layer
	 * selectability processing; set by LayerControlSelectTag
	 * @param b true to enable layer selectibility processing
	 */
	public void setSelect(boolean b){m_select=b;}

	/** 
	 * Set whether the form includes a hidden field requesting layer
	 * label flag processing; set by LayerControlLabelTag
	 * @param b true to enable layer label flag processing
	 */
	public void setLabel(boolean b){m_label=b;}

	
	/** inherited */
	public int doStartTag() throws JspException
	{
		try
		{
			getJspWriter().print("<form name='"+PARAMETER_FORMNAME+"' method=post action='"+getEncodedHandlerURL()+"'>");
			// The fields required by "layercontrolbean" come right after the form opens, before
			// any nested tag output.
			getJspWriter().print(getRequiredFieldsAsHTML("layercontrolbean"));
			return EVAL_BODY_INCLUDE;
		}
		catch (IOException e){throw new JspException("IOException: "+e.getMessage());}
	}

	/** inherited */
	public int doEndTag()throws JspException
	{
		try
		{
			// The hidden process fields are written at the end because nested select and label
			// tags set their flags only while the body runs. Written in doStartTag, they would
			// always be missing.
			if (m_visible) getJspWriter().print("<input type=hidden name='processvisible' value='true'>");
			if (m_select) getJspWriter().print("<input type=hidden name='processselect' value='true'>");
			if (m_label) getJspWriter().print("<input type=hidden name='processlabel' value='true'>");
			getJspWriter().print("</form>");
			// In dialog mode the map is refreshed after the form has been written.
			if (m_dialog) refreshMap();
		}
		catch (IOException e){throw new JspException("IOException: "+e.getMessage());}
		// release clears the flags so a reused instance does not write fields left over from an
		// earlier page.
		release();
		return EVAL_PAGE;
	}

	//interface methods
	/** inherited */
	public String[] getBeans(){return new String[]{"com.zalberio.jsptags.mapxtreme.LayerControlBean","com.zalberio.jsptags.mapxtreme.DisplayOptionsBean","com.zalberio.jsptags.mapxtreme.FontOptionsBean","com.zalberio.jsptags.mapxtreme.LabelOptionsBean"};}
	/** inherited */
	public int getAllowedContext(){return 1;}
	/** inherited */
	public int getRequiredServices(){return 1;}
     /** get editor class */
	public String getEditor() { return EDITOR_CLASS; }

}
