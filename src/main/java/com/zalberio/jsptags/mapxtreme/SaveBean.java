package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.MapJ;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SaveBean implements TagBean {
    /** Keyword that identifies the SaveBean to the bean activator */
    public static final String PARAMETER_KEY = "savedatafile";
    public static final String PARAMETER_DIRECTORY = "directory";
    public static final String PARAMETER_FILENAME = "filename";
    public static final String SESSION_COMPLETE = "save.complete"; // boolean specifying if the save is complete

    private ServerProperties m_serverProperties = null;

    public boolean process (MappingSession ms, HttpServletRequest request, HttpServletResponse response) {

        // We assume that if the request is for us, then it's for the map and it's action is going to save the map definition.
        String directory = request.getParameter (PARAMETER_DIRECTORY);
        String filename = request.getParameter (PARAMETER_FILENAME);

        if (directory != null && filename != null && filename.length() > 0) {
            try {
                File f = new File (directory);
                String fileout = f.getAbsolutePath();
                if (!fileout.endsWith (File.separator))
                    fileout = fileout + File.separator;
                if (!filename.toLowerCase().endsWith (".mdf"))
                    filename = filename + ".mdf";
                fileout = fileout + filename;
                // only into the save directory or the remote map path, the directories SaveTag offers
                if (!isMapDirectoryFile (m_serverProperties, fileout))
                    return false;
                MapJ m = ms.getMapXtremeSession().getMapJ();
                m.saveMapDefinition (fileout);
            }
            catch (Exception e) {
                if (JSPLog.getLog().isErrorEnabled())
                    JSPLog.getLog().error (e.getMessage());
                return false; // not saved, so not complete
            }
            ms.setAttribute (SESSION_COMPLETE, new Boolean (true));
        }

        return false;
    }

    /** Whether the file lies inside the configured save directory or remote map path. */
    static boolean isMapDirectoryFile (ServerProperties props, String path) throws IOException {
        String file = new File (path).getCanonicalPath();
        String[] dirs = {props.getSaveDirectory(), props.getRemoteMapPath()};
        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i] != null && file.startsWith (new File (dirs[i]).getCanonicalPath() + File.separator))
                return true;
        }
        return false;
    }

    public void setServerProperties (ServerProperties props) {
        m_serverProperties = props;
    }

    public String getParameterKey () {
        return PARAMETER_KEY;
    }
}
