package com.zalberio.jsptags;

import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.jsptags.util.StartupScript;

/** A test startup script that counts its runs at start-up and for new mapping sessions. */
public class ProbeScript implements StartupScript {

	static int startupRuns = 0;
	static int sessionRuns = 0;

	public int getRunTime() {
		return SERVER_STARTUP | NEW_SESSION;
	}

	public void runScript(ServerProperties sp, MappingSession ms) {
		if (ms == null) {
			startupRuns++;
		} else {
			sessionRuns++;
		}
	}
}
