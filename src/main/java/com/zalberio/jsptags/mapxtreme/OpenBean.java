package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * OpenBean:
 *  * Used in : OpenTag <br>
 *  *
 */
public class OpenBean implements TagBean {
  /**
   * opendatafile : the parameter expected in the bean
   */
  public final static String PARAMETER_KEY = "opendatafile";

  /**
   * directory : the directory parameter
   */
  public final static String PARAMETER_DIRECTORY = "directory";

  /**
   * filename : the filename parameter
   */
  public final static String PARAMETER_FILENAME = "filename";

  // -- parameters for bean --
  private ServerProperties m_serverProperties = null;

  /**
   * process
   *
   * @param session MappingSession
   * @param request HTTPServletRequest
   * @param response HTTPServletResponse
   *
   * @return boolean
   */
  public boolean process(MappingSession session,
			 HttpServletRequest request,
			 HttpServletResponse response) {
    String directory = request.getParameter(PARAMETER_DIRECTORY);
    String filename = request.getParameter(PARAMETER_FILENAME);

    if(directory != null && filename != null) {
        try {
            String directoryString = new File(directory).getAbsolutePath();
            if(!directoryString.endsWith(File.separator)){
                directoryString += File.separator;
            }            
            if(!isListedFile(new File(directory), directoryString + filename)) {
                return false;
            }
            if(filename.toLowerCase().endsWith(".mdf")) {
                session.getMapXtremeSession().getMapJ().loadMapDefinition(directoryString + filename);
            }
            else if(filename.toLowerCase().endsWith(".gst")) {
                // use map image URL to resolve any relative file paths in the datastreams
                session.getMapXtremeSession().getMapJ().loadGeoset(directoryString + filename, 
                    directoryString, this.m_serverProperties.getMapXtremeURL());            
            }
        }
        catch(IOException ioe){
            if(JSPLog.getLog().isErrorEnabled()){
                JSPLog.getLog().error(ioe.getMessage());
            }
        }
    }
    return false;
  }

  /**
   * setServerProperties
   *
   * @param serverProperties ServerProperties
   */
  public void setServerProperties(ServerProperties serverProperties) {
    m_serverProperties = serverProperties;
  }

  /**
   * Checks that the directory is one of the configured map directories and
   * that the file lies directly inside it.
   */
  private boolean isListedFile(File directory, String filePath) throws IOException {
    if(m_serverProperties == null) {
      return false;
    }
    String dirPath = directory.getCanonicalPath();
    String saveDir = m_serverProperties.getSaveDirectory();
    String remoteDir = m_serverProperties.getRemoteMapPath();
    boolean configured =
      (saveDir != null && new File(saveDir).getCanonicalPath().equals(dirPath)) ||
      (remoteDir != null && new File(remoteDir).getCanonicalPath().equals(dirPath));
    if(!configured) {
      return false;
    }
    String parent = new File(filePath).getCanonicalFile().getParent();
    return parent != null && parent.equals(dirPath);
  }

  /**
   * getParameterKey
   *
   * @return String PARAMETER_KEY
   *
   */
  public String getParameterKey() {
    return PARAMETER_KEY;
  }
}
