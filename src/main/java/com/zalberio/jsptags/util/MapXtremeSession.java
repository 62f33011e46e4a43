package com.zalberio.jsptags.util;

import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;

import java.io.IOException;

public class MapXtremeSession {

	private MappingSession m_ms = null;
	private MapJ m_mapj;
	private String m_mimeType = "image/gif";
	
	@SuppressWarnings("unused")
	private MapXtremeSession() {
	}

	MapXtremeSession(MappingSession ms) {
		m_ms = ms;

		m_mapj = new MapJ();

		ServerProperties serverProperties = m_ms.getServerProperties();

		String mapFileName = serverProperties.getMapFile();
		// A bare file name is resolved against the remote map path.
		if (mapFileName.indexOf('/') == -1 && mapFileName.indexOf('\\') == -1) {
			String remoteMapPath = serverProperties.getRemoteMapPath();
			if (!remoteMapPath.endsWith("/") && !remoteMapPath.endsWith("\\")) {
				remoteMapPath = remoteMapPath + "/";
			}
			mapFileName = remoteMapPath + serverProperties.getMapFile();
		}

		// Load the default map table.
		try {
			if (mapFileName.toLowerCase().indexOf(".gst") != -1) {
				m_mapj.loadGeoset(mapFileName, serverProperties.getRemoteMapPath(), serverProperties.getMapXtremeURL());
			} else {
				m_mapj.loadMapDefinition(mapFileName);
			}
		} catch (IOException ioe) {
			throw new RuntimeException("IOException occured while trying to load map file " + mapFileName + ": " + ioe.getMessage());
		}

		// Set the inital bounds and to be the width and height of the session.
		int pnWidth = serverProperties.getMapWidth();
		int pnHeight = serverProperties.getMapHeight();

		m_mapj.setDeviceBounds(new DoubleRect(0, 0, pnWidth, pnHeight));		
	}

	/**
	 * Gets a reference to the MapJ that contains the current default map.
	 */
	public MapJ getMapJ() {
		return m_mapj;
	}
	
	public String getMimeType() {
		return m_mimeType;
	}
	
	public void setMimeType(String mimeType){
		m_mimeType = mimeType;
	}

}
