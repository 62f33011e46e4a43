package com.zalberio.jsptags;

import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A test bean: with "write" it answers with the app name, the request's "x" and how often
 * ProbeScript has run; without it, it lets the RequestHandler redirect.
 */
public class ProbeBean implements TagBean {

	private ServerProperties m_serverProperties;

	public String getParameterKey() {
		return "probe";
	}

	public void setServerProperties(ServerProperties serverProperties) {
		m_serverProperties = serverProperties;
	}

	public boolean process(MappingSession ms, HttpServletRequest request, HttpServletResponse response) {
		if (request.getParameter("write") == null) {
			return false;
		}
		try {
			response.getWriter().print("probe " + ms.getAppName() + " x=" + request.getParameter("x") + " page="
				+ m_serverProperties.getMapPage() + " startup=" + ProbeScript.startupRuns + " sessions=" + ProbeScript.sessionRuns);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return true;
	}
}
