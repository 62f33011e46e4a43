package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.Round;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/***********************************************************************
 * <P/><P/>
 * The <i><b>ZoomRangeTag</b></i> tag displays the zoom range for a map in an editor
 * specific format, along with the ability to edit the value. To edit the zoom range
 * by a specific increment, use the builtin step range form control.
 * <P/><P/>This tag understands the following attributes:<br>
 * &nbsp;&nbsp;&nbsp;<b>readonly</b>&nbsp;If true, causes the range editor to be read only. Default is <i>false</i><br>
 * &nbsp;&nbsp;&nbsp;<b>size</b>&nbsp;The size of the range editor. Default is <i>11</i><br>
 * &nbsp;&nbsp;&nbsp;<b>round</b>&nbsp;If specified, rounds the value to the nearest place. Default is <i>-1.0</i><br>
 * <P/><P/>Example Usage:<P/><blockquote><pre>
 * &lt;mi:rangeeditor /&gt;
 * </pre></blockquote><P/>
 ***********************************************************************/
public class ZoomRangeTag extends MITag
{
	/**
	 * Editor class name returned by getEditor.
	 */
	private static final String EDITOR_CLASS = "com.zalberio.mjm.client.appbuilder.NumericTextEditor";

	// Tag attribute defaults.
	public static final int DEFAULT_SIZE = 11; // The default editor size.
	public static final boolean DEFAULT_READONLY = false;
	/**
	 * -1.0 means no rounding, because only values above zero are passed to Round.
	 */
	public static final double DEFAULT_ROUND = -1.0;

	// Tag Attributes.
	private int m_size = DEFAULT_SIZE;
	private boolean m_readOnly = DEFAULT_READONLY;
	private double m_round = DEFAULT_ROUND;

	/***************************************************
	 * Called by the container for this tag to be released when it's processing is complete.
	 * <P/><P/>
	 **************************************************/
	public void release()
	{
		super.release();

		// All attributes go back to their defaults, so a reused tag instance does not keep the
		// values from its previous use.
		m_size = DEFAULT_SIZE;
		m_readOnly = DEFAULT_READONLY;
		m_round = DEFAULT_ROUND;
	}

	/***************************************************
	 * Called by tag to set editor size.
	 * <P/><P/>
	 * @param s The desired size of the editor
	 **************************************************/
	public void setSize(int s)
	{
		m_size = s;
	}

	/***************************************************
	 * Called by tag to set the editor to readonly editing.
	 * <P/><P/>
	 * @param ro If true, the editor is readonly
	 **************************************************/
	public void setReadOnly(boolean ro)
	{
		m_readOnly = ro;
	}

	/***************************************************
	 * If specified, rounds the value to the nearest place.
	 * <P/><P/>
	 * @param r The round value
	 **************************************************/
	public void setRound(double r)
	{
		m_round = r;
	}

	/***************************************************
	 * Implementation of JSP tag doStartTag.
	 * <P/><P/>
	 * @exception JspException as this is how JSP tags handle exceptions.
	 * @return int Control instruction for rest of tag processing
	 **************************************************/
	public int doStartTag() throws JspException
	{
		try
		{
			// In read-only mode only the bare number is printed. The opening and closing of the
			// input depend on the same flag, so they always pair up.
			if (!m_readOnly) getJspWriter().print("<input type=text name='zoomrange' value='");

			double d = getMappingSession().getMapXtremeSession().getMapJ().getZoom();
			// A round of zero or less prints the double as Java formats it, so a zoom of 1500
			// prints as 1500.0.
			if (m_round > 0.0) getJspWriter().print(Round.toString(d, m_round));
			else getJspWriter().print(d);

			// The size attribute comes from m_size, which defaults to 11.
			if (!m_readOnly) getJspWriter().print("' size='" + m_size + "'>");
		}
		catch (IOException ioe)
		{
			if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(ioe.getMessage());
		}
		catch (Exception e)
		{
			// Covers failures that are not write errors, such as those from the session or MapJ.
			// They are logged and the tag output stops where it was.
			if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(e.getMessage());
		}

		return SKIP_BODY;
	}

	/***************************************************
	 * Implements <i>getBeans</i> from TagTag. Called by the jspInit() method to return an array of
	 * beans that may need to be setup for this tag processing to occur.
	 * <P/><P/>
	 * @return String[] Returns a list of Java Bean class names
	 **************************************************/
	public String[] getBeans()
	{
		return new String[]{"com.zalberio.jsptags.mapxtreme.MapDisplayBean"};
	}

	/***************************************************
	 * Implements <i>allowedContext</i> from TagTag. Called by doStartTag() to determine
	 * if the context in which this tag is being used is allowed.
	 * Allowed values are returned in the TagProperties class.
	 * <P/><P/>
	 * @return int A value from TagProperties indicating allowed contexts
	 **************************************************/
	public int getAllowedContext()
	{
		return 2049;
	}

	/***************************************************
	 * Implements TagTag method returns the required servives necessary to support this tag.
	 * Called by the jspInit() method to setup required server properties for request processing.
	 * <P/><P/>
	 * @return int Returns an integer that can be ORed with the SERVICEs defined in TagProperties.
	 **************************************************/
	public int getRequiredServices()
	{
		return 1;
	}

	/***************************************************
	 * Called by MappingTag  to return the editor for this tag.
	 * <P/><P/>
	 * @return String The class name of the editor
	 **************************************************/
	public String getEditor()
	{
		// Always the same class name, whatever the tag attributes.
		return EDITOR_CLASS;
	}
}
