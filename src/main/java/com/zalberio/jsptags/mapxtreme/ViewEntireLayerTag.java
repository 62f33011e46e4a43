package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/***********************************************************************
 * <P/><P/>
 * The <i><b>ViewEntireLayerTag</b></i> is a bound to the map for the layers specified.<BR>
 * &nbsp;&nbsp;&nbsp;<b>debug</b>&nbsp;Turns debugging on. Default is <i>false</i><BR>
 * &nbsp;&nbsp;&nbsp;<b>dialog</b>&nbsp;If true, causes the dialog associated with this tag to be closed at the end of processing.<BR>
 * <P/><P/>Example Usage:<P/><blockquote><pre>
 * &lt;mi:viewentirelayer debug="false" /&gt;
 * </pre></blockquote><P/>
 ***********************************************************************/
public class ViewEntireLayerTag extends MITag
{
	// Parameter Constants
	public static final boolean DEFAULT_DIALOG = false;
	/**
	 * Name of the form written in doStartTag.
	 */
	public static final String PARAMETER_FORMNAME = "viewentirelayerform";

	/**
	 * Reset in release, so a reused tag instance starts without the dialog setting.
	 */
	private boolean m_dialog = DEFAULT_DIALOG;

	/***************************************************
	 * Called by the container for this tag to be released when it's processing is complete.
	 * <P/><P/>
	 **************************************************/
	public void release()
	{
		super.release();

		m_dialog = DEFAULT_DIALOG;
	}

	/***************************************************
	 * Called by the tag to determine the dialog driver.
	 * <P/><P/>
	 * @param d If set to true, the dialog is closed after processing.
	 **************************************************/
	public void setDialog(boolean d) { m_dialog = d; }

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
			// Once the bean has finished, optionally close the dialog instead of rendering the form.
			if (getMappingSession().getAttribute(ViewEntireLayerBean.SESSION_COMPLETE) != null)
			{
				// The bean only ever stores true, so a present attribute always passes this test.
				if ((Boolean) getMappingSession().getAttribute(ViewEntireLayerBean.SESSION_COMPLETE))
				{
					// Removing the flag keeps it one-shot. Without this, every later render would
					// see the work as complete again and, with dialog set, close the dialog at
					// once.
					getMappingSession().removeAttribute(ViewEntireLayerBean.SESSION_COMPLETE); // Important!
					// With dialog false, the form is rendered again after completion.
					if (m_dialog) { closeDialog(); return SKIP_BODY; }
				}
			}

			// The form has no method attribute, so the browser submits it with GET to the handler
			// URL.
			getJspWriter().print("<form name='" + PARAMETER_FORMNAME + "' action='" + getEncodedHandlerURL() + "' target='_self'>");

			// The hidden fields carry ViewEntireLayerBean.PARAMETER_KEY, which routes the
			// submission to that bean.
			getJspWriter().print(getRequiredFieldsAsHTML(ViewEntireLayerBean.PARAMETER_KEY));
		}
		catch (IOException ioe)
		{
			if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(ioe.getMessage());
		}

		// EVAL_BODY_INCLUDE writes the tag body inside the form that doEndTag closes.
		return EVAL_BODY_INCLUDE;
	}

	/***************************************************
	 * Implementation of JSP tag doEndTag.
	 * <P/><P/>
	 * @exception JspException as this is how JSP tags handle exceptions.
	 * @return int Control instruction for rest of tag processing
	 **************************************************/
	public int doEndTag() throws JspException
	{
		try
		{
			getJspWriter().print("</form>");
		}
		catch (IOException ioe)
		{
			if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(ioe.getMessage());
		}

		// Calling release here resets m_dialog, so the next use of this instance does not inherit
		// dialog=true.
		release();

		return EVAL_PAGE;
	}

	/***************************************************
	 * Implements <i>getBeans</i> from TagTag. Called by the jspInit() method to return an array of
	 * beans that may need to be setup for this tag processing to occur.
	 * <P/><P/>
	 * @return String[] Returns a list of Java Bean class names
	 **************************************************/
	public String[] getBeans()
	{
		return new String[]{"com.zalberio.jsptags.mapxtreme.ViewEntireLayerBean"};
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
		return 0;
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
}
