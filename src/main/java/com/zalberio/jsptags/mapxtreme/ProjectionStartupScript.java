/*
 * Startup hook that parses the projection definition file once when the server starts, so
 * ProjectionTag's shared category list is ready before the first page renders.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.jsptags.util.StartupScript;

public class ProjectionStartupScript implements StartupScript {

    public int getRunTime () {
        return SERVER_STARTUP;
    }

    public void runScript (ServerProperties sp, MappingSession ms) {
        JSPLog.getLog().debug ("Loading projections...");
        ProjectionTag.readPRJFile();
    }

}
