package com.zalberio.jsptags;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Starts the example application once, on 127.0.0.1 and a free port, with the test pages of
 * src/test/webapp beside its own, and talks to it as a browser does: one session a test.
 */
public abstract class WebAppTestBase {

	/** The context path of the application, as in the pom's jetty:run. */
	protected static final String CONTEXT = "/jsptags";

	/** Where the tests save maps, in place of the example's SaveDirectory. */
	protected static final String SAVE_DIRECTORY = "target/saved-maps";

	protected static String base;
	private static Server server;

	private String m_cookie;

	/** A response: status, redirect target, content type and body. */
	protected static class Page {
		public int status;
		public String location;
		public String contentType;
		public byte[] body;

		public BufferedImage image() throws IOException {
			return ImageIO.read(new ByteArrayInputStream(body));
		}

		public String text() {
			try {
				return new String(body, "UTF-8");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@BeforeClass
	public static void startApp() throws Exception {
		if (server != null) {
			return;
		}
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		HandlerCollection handlers = new HandlerCollection(true);
		server.setHandler(handlers);
		server.start();
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		base = "http://127.0.0.1:" + port;

		WebAppContext context = new WebAppContext();
		context.setContextPath(CONTEXT);
		context.setBaseResource(new ResourceCollection(new String[] {"src/main/webapp", "src/test/webapp"}));
		context.setOverrideDescriptor(overrideDescriptor(port));
		context.setConfigurations(new Configuration[] {new WebInfConfiguration(), new WebXmlConfiguration(),
			new MetaInfConfiguration(), new FragmentConfiguration(), new AnnotationConfiguration(), new JettyWebXmlConfiguration()});
		context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/[^/]*apache-jsp[^/]*\\.jar$|.*/[^/]*taglibs[^/]*\\.jar$");
		context.setParentLoaderPriority(true);
		handlers.addHandler(context);
		context.start();
	}

	/**
	 * The test settings laid over web.xml: a second RequestHandler, "probe", configured by a
	 * properties file, with a test bean, the geocode bean and a test startup script; maps saved
	 * under target; and the WMS app's server on this port.
	 */
	private static String overrideDescriptor(int port) throws IOException {
		new File(SAVE_DIRECTORY).mkdirs();
		String xml = "<?xml version='1.0' encoding='UTF-8'?>\n"
			+ "<web-app xmlns='http://xmlns.jcp.org/xml/ns/javaee' version='3.1'>\n"
			+ "<servlet><servlet-name>mapinfodefault</servlet-name>" + param("SaveDirectory", SAVE_DIRECTORY) + "</servlet>\n"
			+ "<servlet><servlet-name>probe</servlet-name><servlet-class>com.zalberio.jsptags.RequestHandler</servlet-class>\n"
			+ param("properties", "src/test/resources/probe.properties")
			+ param("Beans", "com.zalberio.jsptags.ProbeBean, no.such.Bean, com.zalberio.jsptags.mapmarker.GeocodeBean")
			+ param("scripts", "com.zalberio.jsptags.ProbeScript")
			+ "<load-on-startup>2</load-on-startup></servlet>\n"
			+ "<servlet-mapping><servlet-name>probe</servlet-name><url-pattern>/servlet/probe</url-pattern></servlet-mapping>\n"
			+ "<servlet><servlet-name>wms</servlet-name>\n" + param("defaultwmsurl", "http://127.0.0.1:" + port + CONTEXT + "/wmsserver") + "</servlet>\n"
			+ "</web-app>\n";
		File file = File.createTempFile("override-web", ".xml");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(xml.getBytes("UTF-8"));
		out.close();
		return file.getPath();
	}

	private static String param(String name, String value) {
		return "<init-param><param-name>" + name + "</param-name><param-value>" + value + "</param-value></init-param>\n";
	}

	@Before
	public void newSession() {
		m_cookie = null;
	}

	/** GETs a path (or a full URL), keeping the session cookie; redirects are not followed. */
	protected Page get(String path) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : base + (path.startsWith(CONTEXT) ? "" : CONTEXT) + path).openConnection();
		c.setInstanceFollowRedirects(false);
		if (m_cookie != null) {
			c.setRequestProperty("Cookie", m_cookie);
		}
		Page page = new Page();
		page.status = c.getResponseCode();
		page.location = c.getHeaderField("Location");
		page.contentType = c.getContentType();
		String setCookie = c.getHeaderField("Set-Cookie");
		if (setCookie != null) {
			m_cookie = setCookie.split(";")[0];
		}
		InputStream in = page.status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
		}
		page.body = body.toByteArray();
		return page;
	}

	/** GETs a path and follows its redirects. */
	protected Page browse(String path) throws IOException {
		Page page = get(path);
		for (int i = 0; i < 5 && page.location != null; i++) {
			page = get(page.location);
		}
		return page;
	}

	/** Asserts that every image and image input that the page at this path writes is served. */
	protected void assertImagesServed(String path) throws IOException {
		java.util.regex.Matcher tags = java.util.regex.Pattern.compile("(?i)<(img|input[^>]*type=['\"]?image)[^>]*>").matcher(get(path).text());
		int n = 0;
		for (; tags.find(); n++) {
			String src = tags.group().replaceAll("(?is).*\\ssrc=['\"]?([^'\" >]*).*", "$1");
			String url = java.net.URI.create(base + CONTEXT + path).resolve(src).toString();
			org.junit.Assert.assertEquals(url, 200, get(url).status);
		}
		org.junit.Assert.assertTrue(path, n > 0);
	}

	/** The value of the first form field with this name on the page, or null. */
	protected static String field(String page, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=['\"]?" + java.util.regex.Pattern.quote(name)
			+ "['\"]? value=['\"]?([^'\" >]*)").matcher(page);
		return m.find() ? m.group(1) : null;
	}

	/** The centers of the areas of the image painted in exactly this colour, left to right. */
	protected static List blobs(BufferedImage image, int rgb) {
		int w = image.getWidth(), h = image.getHeight();
		boolean[] seen = new boolean[w * h];
		List blobs = new ArrayList();
		for (int start = 0; start < w * h; start++) {
			if (seen[start] || (image.getRGB(start % w, start / w) & 0xFFFFFF) != rgb) {
				continue;
			}
			double sx = 0, sy = 0;
			int n = 0;
			List todo = new ArrayList();
			todo.add(new Integer(start));
			seen[start] = true;
			while (!todo.isEmpty()) {
				int p = ((Integer) todo.remove(todo.size() - 1)).intValue();
				int x = p % w, y = p / w;
				sx += x;
				sy += y;
				n++;
				int[] next = {p - 1, p + 1, p - w, p + w};
				for (int i = 0; i < 4; i++) {
					int q = next[i];
					if (q >= 0 && q < w * h && Math.abs(q % w - x) <= 1 && !seen[q] && (image.getRGB(q % w, q / w) & 0xFFFFFF) == rgb) {
						seen[q] = true;
						todo.add(new Integer(q));
					}
				}
			}
			blobs.add(new double[] {sx / n, sy / n, n});
		}
		java.util.Collections.sort(blobs, new java.util.Comparator() {
			public int compare(Object a, Object b) {
				return Double.compare(((double[]) a)[0], ((double[]) b)[0]);
			}
		});
		return blobs;
	}
}
