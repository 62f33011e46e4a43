package com.zalberio.jsptags;

import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.jsptags.util.StartupScript;
import com.zalberio.jsptags.util.VersionInfo;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This is the main servlet for an application. It is required in order to use the MapInfo JSP tag libraries.
 * <p>
 * It is responsible for the following: <ul> <li/>Parsing initialization parameters <li/>Instantiating TagBean classes
 * <li/>Setting up the MappingSession of each user. <li/>Dispatching HTTP requests to TagBeans
 * <li/>Redirecting HTML responses </ul>
 */
public class RequestHandler extends HttpServlet {

	/**
	 * The full attribute key is this prefix plus the servlet name, for example
	 * "com.zalberio.serverproperties.rh" for a servlet named "rh".
	 */
	public static final String SERVER_PROPERTIES_ATTRIBUTE = "com.zalberio.serverproperties.";

	/**
	 * A reference to the ServerProperties object associated with the RequestHandler.
	 */
	private ServerProperties m_serverProperties = null;

	/**
	 * A Hashtable of TagBean instances. The keys are the parameter keys of the TagBeans.
	 */
	private Hashtable m_beans = null;

	/**
	 * The Calendar instance of server startup.
	 */
	private Calendar m_startupTime = null;

	/**
	 * The Random number generator for page refresh.
	 */
	private static Random m_rnd = new Random();

	/**
	 * The public constructor.
	 */
	public RequestHandler() {
		super();
	}

	/**
	 * The servlet init method. The Beans parameter should contain a comma deliminated list of package qualified class names
	 * of the TagBeans. Each of these classes will be registered and then referenced by the Tags in the Mapping Tag
	 * Library
	 * <p>
	 * @param c the servlet config object.
	 * @throws ServletException
	 */
	public void init(ServletConfig c) throws ServletException {
		// This is the startup time shown on the debug page.
		m_startupTime = new GregorianCalendar();

		super.init(c);

		// The properties init parameter takes precedence. Without it, settings are read from the
		// servlet config.
		if (this.getInitParameter("properties") != null) {
			m_serverProperties = new ServerProperties(this.getInitParameter("properties"));
		} else {
			m_serverProperties = new ServerProperties(getServletConfig());
		}

		//Event though it is called requestHandler servlet, this is where things get initialized, so add the following information
		m_serverProperties.setRequestHandlerServlet(new StringBuffer().append("servlet/").append(getServletConfig().getServletName()).toString());

		//Put the ServerProperties  into the servlet context so that the Mapping Tag Library can get at it.
		getServletContext().setAttribute(SERVER_PROPERTIES_ATTRIBUTE + getServletConfig().getServletName(), m_serverProperties);

		StringTokenizer st = null;

		// "Beans" is checked before "beans", so when both are present only "Beans" is used. If
		// neither is present, init fails.
		if (this.getInitParameter("Beans") != null) {
			st = new StringTokenizer(this.getInitParameter("Beans"), ",", false);
		} else if (this.getInitParameter("beans") != null) {
			st = new StringTokenizer(this.getInitParameter("beans"), ",", false);
		} else {
			throw new ServletException("No beans specified.");
		}

		m_beans = new Hashtable();

		/*
		 * Register any TagBean instances specified by the Beans init parameter
		 */
		while (st.hasMoreTokens()) {
			// StringTokenizer skips empty fields between commas. A blank field such as " " trims
			// to "" and is logged as ClassNotFoundException.
			String className = st.nextToken().trim();
			try {
				TagBean tb = (TagBean) Class.forName(className).newInstance();
				// Beans with the same parameter key overwrite each other, so the last one listed
				// wins. A null key throws and aborts init.
				m_beans.put(tb.getParameterKey(), tb);
			} catch (ClassNotFoundException cnfe) {
				if (JSPLog.getLog().isErrorEnabled()) {
					JSPLog.getLog().error("ClassNotFoundException: " + className);
				}
			} catch (IllegalAccessException iae) {
				if (JSPLog.getLog().isErrorEnabled()) {
					JSPLog.getLog().error(iae.getMessage() + className);
				}
			} catch (InstantiationException ie) {
				if (JSPLog.getLog().isErrorEnabled()) {
					JSPLog.getLog().error(ie.getMessage() + className);
				}
			} catch (Exception e) {
				if (JSPLog.getLog().isFatalEnabled()) {
					JSPLog.getLog().fatal(
					e.getClass().getName() + " thrown initializing " + className + " TagBean class: " + e.getMessage());
				}
				throw new ServletException(e.getClass().getName() + ": " + e.getMessage());
			}
		}

		/*
		 * Call any utility classes that should be run on application startup
		 */
		String scripts = this.getInitParameter("scripts");
		if (scripts != null) {
			StringTokenizer stScripts = new StringTokenizer(scripts, ",", false);
			while (stScripts.hasMoreTokens()) {
				String className = stScripts.nextToken().trim();
				try {
					StartupScript ss = (StartupScript) Class.forName(className).newInstance();

					// Run now on startup
					if ((ss.getRunTime() & StartupScript.SERVER_STARTUP) != 0) {
						ss.runScript(m_serverProperties, null);
					}

					// Run for every new mapping session
					if ((ss.getRunTime() & StartupScript.NEW_SESSION) != 0) {
						MappingSession.addScript(ss);
					}
				} catch (Exception e) {
					if (JSPLog.getLog().isErrorEnabled()) {
						JSPLog.getLog().error(
						e.getClass().getName() + " thrown initializing " + className + " StartupScript: " + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Provides versioning information
	 *
	 * @return the current version of the tool
	 */
	public String getServletInfo() {
		// This value matches the version printed on the debug page.
		return Double.toString(1.4);
	}

	/**
	 * The service method of the servlet. It parses the request parameters, and transfers control to the TagBeans
	 * <p>
	 * @param req The servlet request object
	 * @param res The servlet response object
	 * @throws ServletException If a severe error occurs during servlet execution.
	 * @throws IOException If a lesser error occurs, such as HTML content.
	 */
	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		// The settings are shared by all requests, so one request at a time checks and prefixes them.
		synchronized (m_serverProperties) {
			/**
			 * If ContextPath not in the request handler servlet path already, prepend it
			 */
			if ((!m_serverProperties.getRequestHandlerServlet().startsWith("/")) && (!m_serverProperties.getRequestHandlerServlet().startsWith("http"))) {
				// The handler path was set relative in init, so the first request prefixes it. For
				// example, context "/maps" turns "servlet/rh" into "/maps/servlet/rh". Once prefixed,
				// the value starts with "/" and is left unchanged.
				m_serverProperties.setRequestHandlerServlet(new StringBuffer().append(req.getContextPath()).append("/").append(m_serverProperties.getRequestHandlerServlet()).toString());

				getServletContext().setAttribute(SERVER_PROPERTIES_ATTRIBUTE + getServletConfig().getServletName(), m_serverProperties);
			}

			/**
			 * If ContextPath not in ImagesAlias, prepend it to the ImagesAlias
			 */
			if ((!m_serverProperties.getImagesAlias().startsWith("/")) && (!m_serverProperties.getImagesAlias().startsWith("http"))) {
				m_serverProperties.setImagesAlias(new StringBuffer().append(req.getContextPath()).append("/").append(m_serverProperties.getImagesAlias()).toString());
				getServletContext().setAttribute(SERVER_PROPERTIES_ATTRIBUTE + getServletConfig().getServletName(), m_serverProperties);

			}

			/**
			 * If ContextPath not in JavaScriptAlias, prepend it to the JavaScriptAlias
			 */
			if ((!m_serverProperties.getJavaScriptAlias().startsWith("/")) && (!m_serverProperties.getJavaScriptAlias().startsWith("http"))) {
				m_serverProperties.setJavaScriptAlias(new StringBuffer().append(req.getContextPath()).append("/").append(m_serverProperties.getJavaScriptAlias()).toString());
				getServletContext().setAttribute(SERVER_PROPERTIES_ATTRIBUTE + getServletConfig().getServletName(), m_serverProperties);
			}
		}

		// A session is created if absent. The appname parameter selects which MappingSession is
		// used.
		HttpSession sess = req.getSession(true);
		MappingSession ms = MappingSession.getMappingSession(req.getParameter("appname"), sess, m_serverProperties);

		/**
		  * If ContextPath not in the display URL, prepend it
		  */
		if ((!ms.getDisplayURL().startsWith(req.getContextPath())) && (!ms.getDisplayURL().startsWith("http"))) {
			if (ms.getDisplayURL().startsWith("/")) {
				ms.setDisplayURL(new StringBuffer().append(req.getContextPath()).append(ms.getDisplayURL()).toString());
			} else {
				ms.setDisplayURL(new StringBuffer().append(req.getContextPath()).append("/").append(ms.getDisplayURL()).toString());
			}
		}

		// give a little bit of debug information
		if (req.getParameter("debug") != null) {
			PrintWriter out = res.getWriter();
			String javaVersion = System.getProperty("java.version");

			out.print("<html>");
			out.print("<title>MapInfo RequestHandler</title>");
			out.print("<body>");
			out.print("<p>");
			out.print("<h1>RequestHandler Status</h1>");
			out.print("<p>RequestHandler Version: 1.4");
			out.print("<p>MapXtreme Java Version: " + VersionInfo.getVersion());
			out.print("<p>MapXtreme Java Build: " + VersionInfo.getFullVersion());
			out.print("<p>Java VM: " + javaVersion);
			out.print("<p>Servlet has been running since " + m_startupTime.getTime() + ".");
			out.print("<p>Beans:");
			out.print("<ul>");
			Enumeration beanKeys = m_beans.keys();

			while (beanKeys.hasMoreElements()) {
				String key = (String) beanKeys.nextElement();
				out.print("<li>" + key + " (" + m_beans.get(key).getClass().getName() + ")</li>");
			}
			out.print("</ul>");
			out.print("</body>");
			out.print("</html>");
			out.flush();
			out.close();
			ms.saveSession();
			return;
		}

		if (JSPLog.getLog().isDebugEnabled()) {
			JSPLog.getLog().debug("req url=" + req.getRequestURL());
			Enumeration e = req.getParameterNames();
			while (e.hasMoreElements()) {
				String s = (String) e.nextElement();
				JSPLog.getLog().debug("req param=" + s + " value=" + req.getParameter(s));
			}
		}

		/**
		 * Each request from the browser will be accompanied by a parameter labeled with the JavaBean that the HTML form addresses.
		 */
		TagBean bean = (TagBean) m_beans.get(req.getParameter("mapinfobean"));
		/*
		 * Hand the request to the TagBean.
		 */
		if (bean != null) {
			bean.setServerProperties(m_serverProperties);
			// True means the bean wrote the response itself, so no redirect follows. False falls
			// through to the redirect below.
			if (bean.process(ms, req, res)) {
				ms.saveSession();
				return;
			}
		} else if (bean == null && !"null".equals(req.getParameter("mapinfobean")) && !"".equals(req.getParameter("mapinfobean"))) {
			if (JSPLog.getLog().isWarnEnabled()) {
				JSPLog.getLog().warn(
				"Request submitted for " + req.getParameter("mapinfobean") + " but TagBean class is not registered. Be sure it is listed in the Beans init parameter.");
			}
		}

		// The session is saved before the redirect is sent.
		ms.saveSession();

		//Redirect to the requested page, or to the display URL if none was given.
		StringBuffer redirect = new StringBuffer();
		// A redirect target is only honored when isLocalRedirect accepts it. Otherwise the display
		// URL is used.
		if (req.getParameter("redirect") != null && isLocalRedirect(req.getParameter("redirect"), req)) {
			redirect.append(req.getParameter("redirect"));
		} else {
			redirect.append(ms.getDisplayURL());
		}

		getEncodedURL(redirect, ms, req);
		res.sendRedirect(res.encodeRedirectURL(redirect.toString()));

	}

	/*
	 * Returns true if the URL is relative, or absolute http(s) on the host of the request.
	 */
	private static boolean isLocalRedirect(String url, HttpServletRequest req) {
		// Characters at or below space are dropped and backslashes become slashes before checking.
		// So " \\host" is judged as "//host" and rejected.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < url.length(); i++) {
			char ch = url.charAt(i);
			if (ch > ' ') {
				sb.append(ch == '\\' ? '/' : ch);
			}
		}
		String s = sb.toString();
		if (s.startsWith("//")) {
			return false;
		}
		int colon = s.indexOf(':');
		// Without a colon there is no scheme, so the URL is relative.
		if (colon == -1) {
			return true;
		}
		// A colon after '/', '?' or '#' belongs to a path, query or fragment, not a scheme. For
		// example, "/p?t=1:2" counts as local.
		for (int i = 0; i < colon; i++) {
			char ch = s.charAt(i);
			if (ch == '/' || ch == '?' || ch == '#') {
				return true;
			}
		}
		try {
			URL u = new URL(url.trim());
			String protocol = u.getProtocol();
			// Only http or https URLs whose host equals the request's server name, ignoring case,
			// are accepted. Other schemes and malformed URLs are rejected.
			return ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))
				&& req.getServerName() != null && req.getServerName().equalsIgnoreCase(u.getHost());
		} catch (MalformedURLException e) {
			return false;
		}
	}

	/**
	 * Appends the refresh, mapinfobean and appname parameters to a URL
	 */
	public static String getEncodedURL(String url, MappingSession ms, HttpServletRequest req) {
		// This wraps the StringBuffer form below, which appends in place.
		StringBuffer urlBuffer = new StringBuffer(url);
		getEncodedURL(urlBuffer, ms, req);
		return urlBuffer.toString();
	}

	public static void getEncodedURL(StringBuffer urlBuffer, MappingSession ms, HttpServletRequest req) {
		/*
		 * See if the Display URL has any parameters already.
		 */
		if (urlBuffer.toString().indexOf("?") != -1) {
			urlBuffer.append("&");
		} else {
			urlBuffer.append("?");
		}
		//Now add the standard parameters
		urlBuffer.append("refresh=");
		// A new random long, possibly negative, makes every generated URL different.
		urlBuffer.append(m_rnd.nextLong());

		// mapinfobean is only passed along when the request carried it. appname is always
		// appended.
		if (req.getParameter("mapinfobean") != null) {
			urlBuffer.append("&");
			urlBuffer.append("mapinfobean");
			urlBuffer.append("=");
			urlBuffer.append(req.getParameter("mapinfobean"));
		}

		urlBuffer.append("&");
		urlBuffer.append("appname");
		urlBuffer.append("=");
		urlBuffer.append(ms.getAppName());

		// Prepend the context path to relative URLs
		String contextPath = req.getContextPath();
		String urlString = urlBuffer.toString();
		// The http check ignores case. For example, "map.jsp" under "/maps" becomes
		// "/maps/map.jsp?refresh=...". A URL already starting with the context path is not
		// prefixed twice.
		if ((!urlString.startsWith(contextPath)) && (!urlString.toLowerCase().startsWith("http"))) {
			if (urlString.startsWith("/")) {
				urlBuffer.insert(0, contextPath);
			} else {
				urlBuffer.insert(0, new StringBuffer().append(contextPath).append("/").toString());
			}
		}
	}

}
