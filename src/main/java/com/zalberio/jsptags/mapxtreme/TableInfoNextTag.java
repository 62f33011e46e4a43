package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;

import javax.servlet.jsp.JspException;

/**
 * Tag for generating a next page button for table information results.
 * This tag must be used subsequent to a TableInfoTag instance in a tag
 * structure.
 * 
 * Required mapping session Object(s): MapXtremeSession (must contain a MapJ instance)
 * Required request parameter: "page" which identifies the previous JSP page
 */
public class TableInfoNextTag extends MITag
{
	/** Default rows attribute value */
	public static final int DEFAULT_ROWS = -1;
	/** Next set of rows to display */
	private int m_rows = TableInfoNextTag.DEFAULT_ROWS;

	/** Dynamically sets the next set of rows to display (rows attribute of result set). */
	public void setRows(int rows)
	{
		m_rows = rows;
	}

	public void release()
	{
		super.release();
		m_rows = TableInfoNextTag.DEFAULT_ROWS;
	}

	public int doStartTag() throws JspException
	{
		// get the page context attribute set from a parent tableinfo tag instance
		try
		{
			// get the current start index and row count
			int startIndex = ((Integer)getPageContext().getAttribute("tableinfo.startindex")).intValue();
			// An explicit rows attribute takes precedence over the page attribute.
			if((m_rows == TableInfoNextTag.DEFAULT_ROWS) && (getPageContext().getAttribute("tableinfo.rows") != null))
			{
				m_rows = ((Integer)getPageContext().getAttribute("tableinfo.rows")).intValue();
			}
	
			// get the buttons parent page URI and keep only the part after the last '/'
			String target = getPageContext().getRequest().getParameter("page");
			// Keeps only the file name, e.g. "/app/jsp/map.jsp" becomes "map.jsp", and drops any
			// scheme before a colon; without either the whole string is kept.
			int rootIndex = Math.max(target.lastIndexOf("/"), target.lastIndexOf(":"));
			if(rootIndex < 0)
				rootIndex = 0;
			else
				rootIndex = rootIndex + 1;
			// generate the target button URI for the next button
			StringBuffer nextTarget = new StringBuffer(target.substring(rootIndex,target.length()));
			nextTarget.append("?");
			
			// copy the original request information back to the Next actionURL
			String last = null;
			Enumeration e = getPageContext().getRequest().getParameterNames();
			while(e.hasMoreElements())
			{
				// add ampersand if necessary
				if(nextTarget.charAt(nextTarget.length() - 1) != '?')
					nextTarget.append("&");
				
				last = (String)e.nextElement();
			  // The old start index is dropped so the new one appended below is the only one.
			  // getParameter copies only the first value of each parameter.
			  if(!"startindex".equals(last))
			  {
			  	nextTarget.append(last);
					nextTarget.append("=");
					nextTarget.append(URLEncoder.encode(getPageContext().getRequest().getParameter(last), "UTF-8"));
				}
			}
	
			// add ampersand if necessary
			if(last != null)
				nextTarget.append("&");
			// create navigation URI
			nextTarget.append("startindex=");
			// For example, start index 10 with rows 5 gives startindex=15.
			nextTarget.append(startIndex + m_rows);
	
			// generate parent JSP page button. clicking this button causes parent JSP page to be reloaded with all passed back request information
			getJspWriter().print("<form name='next'><input type=button value='Next" + (m_rows > 0 ? (" " + m_rows) : "") + "' onClick=\"document.location.href='" + escapeUrl(getEncodedURL(nextTarget.toString())) + "';\"></form>");
		}
		catch(NullPointerException e)
		{
			// A missing "page" parameter or page attribute also ends up here with the same
			// message.
			if(JSPLog.getLog().isErrorEnabled())
				JSPLog.getLog().error(e.getMessage());
			throw new JspException("TableInfoTag must be used prior to TableInfoNextTag or must supply a valid rows attribute.");
		}
		catch(IOException e)
		{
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

	/** Makes a URL safe to embed in a single-quoted JavaScript string inside an HTML attribute. */
	private static String escapeUrl(String url)
	{
		// Quotes, angle brackets, backslashes and line breaks are percent-encoded so they cannot
		// end the JavaScript string. The & becomes &amp; for the HTML attribute, e.g. a?x='1'&y=2
		// becomes a?x=%271%27&amp;y=2.
		if(url == null)
			return null;
		StringBuffer out = new StringBuffer();
		for(int i = 0; i < url.length(); i++)
		{
			char c = url.charAt(i);
			switch(c)
			{
				case '\'': out.append("%27"); break;
				case '"': out.append("%22"); break;
				case '<': out.append("%3C"); break;
				case '>': out.append("%3E"); break;
				case '\\': out.append("%5C"); break;
				case '\r': out.append("%0D"); break;
				case '\n': out.append("%0A"); break;
				case '&': out.append("&amp;"); break;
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
