package com.zalberio.jsptags;

import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base class for the mapping tags. Each instance caches the enclosing RootTag's properties,
 * session, application name and bundle, and these stay valid only from setParent until release.
 */
public abstract class MITag implements Tag, TagHandler{

	/**
	 * Reference to the ServerProperties object
	 */
	private ServerProperties m_serverProperties = null;

	/**
	 * Reference to the Application's MappingSession
	 */
	private MappingSession m_mappingSession = null;

	/**
	 * Reference to this application's name.
	 */
	private String m_appName = null;

	/**
	 * Reference to this object's parent in the TagLibrary
	 */
	private Tag m_parent = null;

	/**
	 * Internal reference to the Jsp Page Context
	 */
	private PageContext m_pageContext = null;

	/**
	 * Internal instance of the jsp writer
	 */
	private JspWriter m_jspWriter = null;

	/**
	 * Internal ResourceBundle instance
	 */
	protected ResourceBundle m_rb = null;

	/**
	 * Intended to be overridden by a class if it has any
	 * other JavaBeans associated with it. Default implementation
	 * returns null.
	 */
	public String[] getBeans() {
		return null;
	}

	/**
	 * Sets the parent of this Tag.
	 */
	public final void setParent(Tag t) {
		// This must be stored before the ancestor search, which walks up from getParent().
		m_parent = t;
		/*
		 * Save the references here to save the search time later
		 */
		try {

			RootTag rootTag = (RootTag) TagSupport.findAncestorWithClass(this, Class.forName("com.zalberio.jsptags.RootTag"));

			// A tag placed outside any RootTag fails here at setParent, before any of its do
			// methods run.
			if (rootTag == null) {
				throw new RuntimeException("Invalid syntax. Must have parent tag com.zalberio.jsptags.RootTag.");
			}
			m_serverProperties = rootTag.getServerProperties();
			m_mappingSession = rootTag.getMappingSession();
			m_appName = rootTag.getAppName();
			// get the bundle from the rootTag
			m_rb = rootTag.getResourceBundle();
		} catch (ClassNotFoundException cnfe) {
			throw new RuntimeException("ClassNotFoundException: " + cnfe.getMessage());
		}

	}

	/**
	 * Returns the parent of this tag
	 */
	public final Tag getParent() {
		return m_parent;
	}

	/**
	 * Sets the PageContext associated with this Tag.
	 */
	public final void setPageContext(PageContext pc) {
		m_pageContext = pc;
		// The writer is captured once, so setPageContext must run before any output method.
		m_jspWriter = m_pageContext.getOut();
	}

	/**
	 * Called by the TagLibrary after a Tag has finished processing.
	 */
	public void release() {
		// This clears every cached reference, so the getters return null afterwards. Subclasses
		// reset their own fields and call this as well.
		m_serverProperties = null;
		m_mappingSession = null;
		m_parent = null;
		m_pageContext = null;
		m_jspWriter = null;
		m_appName = null;
		m_rb = null;
	}

	/**
	 * Always returns the constant value EVAL_PAGE, which
	 * instructs the servlet container to continue evaluating
	 * the remainder of the JSP page.
	 */
	public int doEndTag() throws JspException {
		// Release runs at every end tag, so cached state does not carry over to the next use of
		// the instance.
		release();
		return EVAL_PAGE;
	}

	/**
	 * Returns the icon associated with this Tag. Default implementation
	 * returns null.
	 */
	public String getIcon() {
		return null;
	}

	/**
	 * Returns the editor associated with this Tag. Default implementation
	 * returns null.
	 */
	public String getEditor() {
		return null;
	}

	/**
	 * Returns the required form fields necessary to pass along the application's name and mapinfo bean's name.<br/>
	 * The mapinfobean input will be set to the parameter passed in. This allows tags to install another tag's
	 * tagbean.
	 * <p>
	 * @return
	 */
	public final String getRequiredFieldsAsHTML(String beanPackageOverRide) {
		StringBuffer returnBuf = new StringBuffer();
		returnBuf.append("<input type=hidden name='appname' value='");
		returnBuf.append(m_appName);
		returnBuf.append("'>");
		returnBuf.append("<input type=hidden name='");
		returnBuf.append("mapinfobean");
		returnBuf.append("' value='");
		// Passing null renders the value 'null', which RequestHandler treats as "no bean" without
		// logging a warning.
		returnBuf.append(beanPackageOverRide);
		returnBuf.append("'>");
		return returnBuf.toString();
	}

	/**
	 * Returns the required URL parameters necessary to pass along the application's name and mapinfo bean's name.<br/>
	 * The mapinfobean input will be set to the parameter passed in. This allows tags to install another tag's
	 * tagbean.
	 * <p>
	 * @return
	 */
	public final String getRequiredFieldsAsQueryString(String beanPackageOverRide) {
		StringBuffer returnBuf = new StringBuffer();
		returnBuf.append("appname");
		returnBuf.append("=");
		// For example, appName "app1" and override "pkg.Bean" give
		// "appname=app1&mapinfobean=pkg.Bean".
		returnBuf.append(m_appName);
		returnBuf.append("&");
		returnBuf.append("mapinfobean");
		returnBuf.append("=");
		returnBuf.append(beanPackageOverRide);
		return returnBuf.toString();
	}

	/**
	 * Closes the dialog box and refreshes the parent frame.
	 * @throws IOException
	 */
	public void closeDialog() throws IOException {
		// The form is printed before the script that references document.refreshform. The form is
		// submitted before the window is closed.
		printRefreshForm();
		m_jspWriter.println("\n<script language='JavaScript'>");
		m_jspWriter.println("document.refreshform.submit();");
		m_jspWriter.println("window.close();");
		m_jspWriter.println("</script>");
	}

	/**
	 * Refreshes the parent frame.
	 * @throws IOException
	 */
	public void refreshMap() throws IOException {
		printRefreshForm();
		m_jspWriter.println("\n<script language='JavaScript'>");
		m_jspWriter.println("document.refreshform.submit();");
		m_jspWriter.println("</script>");
	}

	/*
	 * Prints the hidden HTML form for refreshMap methods
	 */
	private void printRefreshForm() throws IOException {
		// Math.random gives each refresh submission a different value. The form targets the frame
		// named by the MappingSession.
		m_jspWriter.print("<form name='refreshform' action='" + getEncodedHandlerURL() + "' target='" + m_mappingSession.getMapFrame() + "'><input type=hidden name=refresh value='" + Math.random() + "'>");
		m_jspWriter.print(getRequiredFieldsAsHTML(null));
		m_jspWriter.print("</form>");
	}

	/**
	 * This convenience methods provides access to the ResourceBundle.
	 * It will search the ResourceBundle and return the specified String
	 * with the given key.
	 * <p>
	 * If the bundle is not found, or the key not available in the bundle,
	 * null will be returned.
	 * <p>
	 * @param key the key that specifies the String in the ResourceBundle
	 * @return the String object in the ResourceBundle having the given key, or null if it doesn't exist
	 *
	 */
	protected String getString(String key) {
		// Every exception from the bundle lookup, including a missing key, is swallowed and the
		// method returns null.
		if (m_rb != null) {
			try {
				return m_rb.getString(key);
			} catch (Exception e) {}
		}
		return null;
	}

	/**
	 * Returns a reference to the ServerProperties object
	 * <p>
	 * @return
	 */
	public final ServerProperties getServerProperties() {
		return m_serverProperties;
	}

	/**
	 * Returns a reference of the Application's MappingSession.
	 * <p>
	 * @return A reference to the Application's MappingSession Object.
	 */
	public final MappingSession getMappingSession() {
		return m_mappingSession;
	}

	/**
	 * Returns a String representing the name of this Application Instance;
	 * <p>
	 * @return
	 */
	public final String getAppName() {
		return m_appName;
	}

	/**
	 * Returns a reference to this JspTag's PageContext object
	 * <p>
	 *
	 * @return
	 */
	public final PageContext getPageContext() {
		return m_pageContext;
	}

	/**
	 * Returns a reference to this JspTag's JSPWriter object
	 * <p>
	 *
	 * @return
	 */
	public final JspWriter getJspWriter() {
		return m_jspWriter;
	}

	public final String getEncodedHandlerURL() {
		return getEncodedURL(m_serverProperties.getRequestHandlerServlet());
	}

	/**
	 * "?" is always inserted, so extension must not start with one. For example, "a=1" gives
	 * "<handler>?a=1".
	 */
	public final String getEncodedHandlerURL(String extension) {
		StringBuffer buf = new StringBuffer();
		buf.append(m_serverProperties.getRequestHandlerServlet());
		buf.append("?");
		buf.append(extension);
		return getEncodedURL(buf.toString());
	}

	public final String getEncodedURL(String urlToEncode) {
		// The response must be an HttpServletResponse. encodeURL may append the session id when
		// the session cannot be tracked by cookies.
		return ((HttpServletResponse) m_pageContext.getResponse()).encodeURL(urlToEncode);
	}

	/**
	 * Returns the contexts allowed by this Tag.<br/>
	 * @see RootTag
	 * <p>
	 * @return
	 */
	public int getAllowedContext() {
		return 0;
	}

	/**
	 * Returns the list of services required for this tag to render.
	 * The value returned here is a bitmap representing the different
	 * services associated with the MappingSession class.
	 *
	 * @return
	 */
	public int getRequiredServices() {
		return 64;
	}

}
