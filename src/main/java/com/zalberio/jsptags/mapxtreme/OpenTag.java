package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * OpenTag: This tag presents the user with a file list dialog to load map definition and
 *  geoset files from the predefined directory.  This tag will close the dialog window.
 *
 * @attributes
 *	 'Directory' : the directory to list <br>
 *
 */
public class OpenTag extends MITag implements FileFilter {
  /**
   * DEFAULT_DIRECTORY : default directory for openning files
   */
  public static final String DEFAULT_DIRECTORY = null;

  /**
   * open : the default form name for this bean
   */
  public static final String PARAMETER_FORMNAME = "open";

  private String m_directory = DEFAULT_DIRECTORY;

  /**
   * extensions of files allowed
   */
  private String [] m_extensions = {".mdf",".gst"};


  /**
   *  setDirectory
   *
   *  @param directory String
   */
  public void setDirectory(String directory) {
    m_directory = directory;
  }

  /**
   * release
   *
   */
  public void release() {
    m_directory = DEFAULT_DIRECTORY;
    super.release();
  }


  /**
   * <p>
   * <i>Purpose:</i>
   * </p>
   * <p>
   * Evaluation body of JSP page
   * </p>
   *
   * @exception JspException
   *
   */
  public int doStartTag() throws JspException {
    if (m_directory == DEFAULT_DIRECTORY &&
        getServerProperties().getSaveDirectory() != null) {
      m_directory = getServerProperties().getSaveDirectory();
    }
    else if (m_directory == DEFAULT_DIRECTORY) {
      m_directory = getServerProperties().getRemoteMapPath();
    }
    try {
      getJspWriter().print("<form name='" + PARAMETER_FORMNAME + "' " +
                           "target='" + getMappingSession().getMapFrame() + "' " +
                           "action='" + getEncodedHandlerURL() + "'  onSubmit=\"setTimeout('window.close()',1000); return true;\">");
      // add hidden input fields for required args
      getJspWriter().print(getRequiredFieldsAsHTML(OpenBean.PARAMETER_KEY));
      getJspWriter().print("<input type=hidden name='" + OpenBean.PARAMETER_DIRECTORY +
                           "' value='" + m_directory + "'>");
      // create file list
      File [] files = (new File(m_directory)).listFiles(this);
      getJspWriter().print("<select name='" + OpenBean.PARAMETER_FILENAME + "'>");
      // listFiles gives null for a missing or unreadable directory: the list is then empty.
      for(int i=0;files!=null && i<files.length;i++) {
        getJspWriter().print("<option>" + files[i].getName());
      }
      getJspWriter().print("</select>");
    }
    catch (IOException ioe) {
      throw new JspException("IOException: " + ioe.getMessage());
    }
    return EVAL_BODY_INCLUDE;
  }

  /**
   * <p>
   * <i>Purpose:</i>
   * </p>
   * <p>
   * Evaluation body of JSP page
   * </p>
   *
   * @exception JspException
   *
   */
  public int doEndTag() throws JspException {
    try {
      getJspWriter().print("</form>");
    }
    catch (IOException ioe) {
      throw new JspException("IOException: " + ioe.getMessage());
    }
    release();
    return EVAL_PAGE;
  }

  // -- implementation of TagSetup --
  public String[] getBeans() {
    String [] beans = {
      "com.zalberio.jsptags.mapxtreme.OpenBean"
    };
    return beans;
  }

  /**
   * getAllowedContext
   */
  public int getAllowedContext() {
    return 0;
  }

  public int getRequiredServices() {
    return 1;
  }

  /**
   * accept: check if extension of file equals one of the allowed extensions.
   *
   * @param pathname File
   *
   * @return boolean
   */
  public boolean accept(File pathname) {
    if(pathname != null) {
      if(pathname.isDirectory()) {
        return false;
      }
      String name = pathname.getName().trim().toLowerCase();
      for(int i=0;i<m_extensions.length;i++) {
        if(name.endsWith(m_extensions[i])) {
          return true;
        }
      }
      return false;
    }
    return false;
  }
}
