package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ToolTag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/***********************************************************************
 * <P/><P/>
 * The <i><b>UnselectToolTag</b></i> creates a
 * button to unselect the selected features by removing the selection theme from the map.
 * <P/><P/>This tag understands the following attributes:<br>
 * &nbsp;&nbsp;&nbsp;<b>name</b>&nbsp;The name of the button. Default is <i>unselect</i><br>
 * &nbsp;&nbsp;&nbsp;<b>img</b>&nbsp;The initial image of the button. Default is <i>unselect.gif</i> in the images alias<br>
 * &nbsp;&nbsp;&nbsp;<b>width</b>&nbsp;The pixel width of the button. Default is <i>16</i><br>
 * &nbsp;&nbsp;&nbsp;<b>height</b>&nbsp;The pixel height of the button. Default is <i>16</i><br>
 * &nbsp;&nbsp;&nbsp;<b>alt</b>&nbsp;The tool tip text for the graphics button. Default is the <i>tooltip_unselect</i> string<br>
 * <P/><P/>Example Usage:<P/><blockquote><pre>
 * &lt;mi:unselecttool /&gt;
 * </pre></blockquote><P/>
 ***********************************************************************/
public class UnselectToolTag extends ToolTag
{
	/***************************************************
	 * Implementation of JSP tag doStartTag.
	 * <P/><P/>
	 * @exception JspException as this is how JSP tags handle exceptions.
	 * @return int Control instruction for rest of tag processing
	 **************************************************/
	public int doStartTag() throws JspException
	{
		// Each default replaces only a sentinel value: an empty string, the ToolTag default image,
		// or zero size. An attribute set on purpose to one of these values also gets the default.
		if ("".equals(getName())) setName("unselect");
		// The default image path is prefixed with the images alias from the server properties.
		if ("images/icon32.gif".equals(getImg())) setImg(getServerProperties().getImagesAlias()+"unselect.gif");
		if ("".equals(getAlt())) setAlt(getString("tooltip_unselect"));
		if (getWidth() == 0) setWidth(16);
		if (getHeight() == 0) setHeight(16);

		try
		{
			StringBuffer url = new StringBuffer();
			// The query string carries UnselectToolBean.PARAMETER_KEY, which is how a click on the
			// link reaches UnselectToolBean.process.
			url.append("<a href='").append(getEncodedHandlerURL(getRequiredFieldsAsQueryString(UnselectToolBean.PARAMETER_KEY))).append("'>");
			url.append("<img src='").append(getImg()).append("' border=0 name='").append(getName()).append("' alt='")
			   .append(getAlt()).append("' width='").append(getWidth()).append("' height='").append(getHeight()).append("'>");
			url.append("</a>");
			getJspWriter().print(url.toString());
		}
		catch (IOException ioe)
		{
			// A write failure is logged and not thrown, so the page goes on without the button.
			if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(ioe.getMessage());
		}

		return SKIP_BODY;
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
	 * Implements <i>getBeans</i> from TagTag. Called by the jspInit() method to return an array of
	 * beans that may need to be setup for this tag processing to occur.
	 * <P/><P/>
	 * @return String[] Returns a list of Java Bean class names
	 **************************************************/
	public String[] getBeans()
	{
		// Must name the bean whose PARAMETER_KEY is used in the link above, or the click has no
		// handler.
		return new String[]{"com.zalberio.jsptags.mapxtreme.UnselectToolBean"};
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
		return 2;
	}

}
