package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag for retrieving a layer table row index attribute.
 * 
 * tableinfo
 *   rownum
 * 
 * Required mapping session object(s): MapXtremeSession (must contain a MapJ instance)
 */
public class TableInfoRowNumTag extends MITag
{
	public int doStartTag() throws JspException
	{
		// Prints -1 when there is no enclosing TableInfoTag.
		int rowNum = -1;

		// get the row number attribute from TableInfoTag
		try
		{
			TableInfoTag parentTag = (TableInfoTag)TagSupport.findAncestorWithClass(this,Class.forName("com.zalberio.jsptags.mapxtreme.TableInfoTag"));
			if(parentTag != null)
				rowNum = parentTag.getRowNum();
			
			getJspWriter().print(rowNum);
		}
		catch(ClassNotFoundException e)
		{
			throw new JspException(e.getMessage());
		}
		catch(IOException e)
		{
			// Write failures are only logged; other errors become a JspException.
			if(JSPLog.getLog().isErrorEnabled())
				JSPLog.getLog().error(e.getMessage());
		}
		catch(Exception e)
		{
			throw new JspException(e.getMessage());
		}

		return EVAL_BODY_INCLUDE;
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
