package com.zalberio.jsptags;

import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A TagBean handles the requests that the tags send to the RequestHandler. The RequestHandler
 * registers one instance of each bean named in its Beans init parameter, under its parameter key,
 * and hands it every request whose mapinfobean parameter carries that key.
 */
public interface TagBean {

	/**
	 * The key matched against the mapinfobean request parameter.
	 */
	public String getParameterKey();

	/**
	 * Called with the RequestHandler's settings before every process call.
	 */
	public void setServerProperties(ServerProperties serverProperties);

	/**
	 * Handles a request.
	 * @return true when the bean has written the response itself, false when the RequestHandler
	 * is to redirect to the redirect parameter or the display URL.
	 */
	public boolean process(MappingSession mappingSession, HttpServletRequest request, HttpServletResponse response);
}
