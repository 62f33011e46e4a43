package com.zalberio.jsptags.mapxtreme;

/***********************************************************************
 * <P/><P/>
 * The <i><b>ZoomInToolTag</b></i> creates a
 * button to zoom in defined by the <i>zoommultiple</i> effector.
 * <P/><P/>This tag understands the following attributes:<br>
 * &nbsp;&nbsp;&nbsp;<b>name</b>&nbsp;The name of the button. Default is <i>zoomin</i><br>
 * &nbsp;&nbsp;&nbsp;<b>img</b>&nbsp;The initial image of the button. Default is <i>zoomin.gif</i> in the images alias<br>
 * &nbsp;&nbsp;&nbsp;<b>width</b>&nbsp;The pixel width of the button. Default is <i>16</i><br>
 * &nbsp;&nbsp;&nbsp;<b>height</b>&nbsp;The pixel height of the button. Default is <i>16</i><br>
 * &nbsp;&nbsp;&nbsp;<b>alt</b>&nbsp;The tool tip text for the graphics button. Default is the <i>tooltip_zoomin</i> string<br>
 * <P/><P/>Example Usage:<P/><blockquote><pre>
 * &lt;mi:zoomintool /&gt;
 * </pre></blockquote><P/>
 ***********************************************************************/
public class ZoomInToolTag extends MapToolTag
{
	/**
	 * The key links this button to ZoomInToolBean and also serves as the default button name.
	 */
	public String getParameterKey() { return ZoomInToolBean.PARAMETER_KEY; }

	public String getDefaultName() { return ZoomInToolBean.PARAMETER_KEY; }
	public String getDefaultAlt() { return getString("tooltip_zoomin"); }
	/**
	 * The default image path is prefixed with the images alias.
	 */
	public String getDefaultImg() { return getServerProperties().getImagesAlias() + "zoomin.gif"; }
	public int getDefaultWidth() { return 16; }
	public int getDefaultHeight() { return 16; }
 
	/***************************************************
	 * Implements <i>getBeans</i> from TagTag. Called by the jspInit() method to return an array of
	 * beans that may need to be setup for this tag processing to occur.
	 * <P/><P/>
	 * @return String[] Returns a list of Java Bean class names
	 **************************************************/
	public String[] getBeans()
	{
		// Must name the bean whose PARAMETER_KEY getParameterKey returns.
		return new String[]{"com.zalberio.jsptags.mapxtreme.ZoomInToolBean"};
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
		// Same context value as ZoomOutToolTag.
		return 32770;
	}

}
