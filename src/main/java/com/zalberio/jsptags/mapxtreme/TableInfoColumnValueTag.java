package com.zalberio.jsptags.mapxtreme;

import com.zalberio.dp.Feature;
import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag for retrieving a column value.
 * 
 * tableinfo
 *   columns
 *     columnvalue
 * 
 * Parent tag(s):
 * TableInfoColumnsTag
 * 
 * Required mapping session object(s): MapXtremeSession (must contain a MapJ instance)
 */
public class TableInfoColumnValueTag extends MITag
{
	/**
	 * Without a columns ancestor, column 0 is used. Without a TableInfoTag ancestor or its current
	 * feature, nothing is printed.
	 */
	public int doStartTag() throws JspException
	{
		int column = 0;
		Feature feature = null;

		// find the column index in the column ancestor tag and the feature in the row ancestor tag
		try
		{
			TableInfoColumnsTag parentTag = (TableInfoColumnsTag)TagSupport.findAncestorWithClass(this,Class.forName("com.zalberio.jsptags.mapxtreme.TableInfoColumnsTag"));
			if(parentTag != null)
				column = parentTag.getColumn();
			// The feature comes from the nearest TableInfoTag, not from the featureSet page
			// attribute.
			TableInfoTag parentRowTag = (TableInfoTag)TagSupport.findAncestorWithClass(this,Class.forName("com.zalberio.jsptags.mapxtreme.TableInfoTag"));
			if(parentRowTag != null)
				feature = parentRowTag.getFeature();
			
			if(feature != null)
			{
				// The value is escaped because attribute text is written straight into HTML.
				getJspWriter().print(escapeHtml(String.valueOf(feature.getAttribute(column))));
			}
		}
		catch(ClassNotFoundException e)
		{
			throw new JspException(e.getMessage());
		}
		catch(IOException e)
		{
			// Write failures are only logged, while other errors are logged and rethrown as
			// JspException.
			if(JSPLog.getLog().isErrorEnabled())
				JSPLog.getLog().error(e.getMessage());
		}
		catch(Exception e)
		{
			if(JSPLog.getLog().isErrorEnabled())
				JSPLog.getLog().error(e.getMessage());
			throw new JspException(e.getMessage());
		}

		return EVAL_BODY_INCLUDE;
	}

	/** Encodes text for output as HTML content. */
	private static String escapeHtml(String text)
	{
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
