package com.zalberio.jsptags.mapmarker;

import com.zalberio.jsptags.MITag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Geocode tag.
 * This tag has an optional <code>dialog</code> attribute.  If this attribute is set to <b>true</b>
 * the geocode dialog will be closed once the successful geocode operation is complete.
 * This tag is meant to be used in conjunction with the {@link com.zalberio.jsptags.mapmarker.GeocodeToolTag GeocodeTool} tag.
 * This tag provides the following scripting objects: <b>error, candidates and address</b>.
 *
 * <p><b>Examples:</b></p>
 *
 * <p>Simple example using a dialog:</p>
 *
 * <blockquote><pre>
 &lt;mm:geocodetool /&gt;
 * </pre></blockquote>
 *
 * <p>Simple example using the current page:</p>
 *
 * <blockquote><pre>
 &lt;mm:geocodestreet /&gt;
 &lt;mm:geocode /&gt;
 * </pre></blockquote>
 *
 * <p>or</p>
 *
 * <blockquote><pre>
 &lt;form action='mypage.jsp'&gt;
 &lt;mm:geocodeaddress title='geocode address' size='10' value='123 Main St " /&gt;
 &lt;mm:geocode /&gt;
 &lt;/form&gt;<br>
 * </pre></blockquote>

 *
  <br>
 *
 * <p><b>Scripting Objects:</b></p>
 *
 * <p><b>error</b> - contains the error string from a geocode attempt</p>
 *
 * <p><b>candidates</b> - if there were multiple addresses found in a geocode attempt, this scripting object will contain the candidate addresses (usually assigned to a form variable)</p>
 *
 * <p><b>address</b> - if there was a failed geocode attempt, this scripting object will contain the address bean the user entered information into
 * the address fields on the form and clicked <tt>Geocode</tt>.</p>

 */

public class GeocodeTag extends MITag {

  /** The name of the form */
  public static final String PARAMETER_FORMNAME = "geocodeform";

  /** The default value for the dialog attribute */
  public static final boolean DEFAULT_DIALOG = false;

  /**
   * Reset to the default in release, so a reused instance starts without dialog closing.
   */
  private boolean   m_dialog = DEFAULT_DIALOG;

  /**
   * Constructor.
   */
  public GeocodeTag() {
    super();
  }

  /**
   * Clears dialog so a pooled instance does not carry a previous page's setting into its next use.
   */
  public void release() {
    super.release();
    m_dialog = DEFAULT_DIALOG;
  }

  /**
   * If set to <b>true</b>, this will close the dialog upon a successful geocode.
   * @param dialog <b>true</b> or <b>false</b>
   */
  public void setDialog(boolean dialog) {
    m_dialog = dialog;
  }

  public int doStartTag() throws JspException {
    // check for a successful geocode and close dialog (if specified)
    try {

      // The null check comes before the cast so an absent flag is skipped. The flag is removed
      // whenever it is true, even without dialog, so one success is acted on only once.
      if (getMappingSession().getAttribute("geocode.complete") != null &&
        ((Boolean)getMappingSession().getAttribute("geocode.complete")).booleanValue()) {
        getMappingSession().removeAttribute("geocode.complete");
        // Without dialog the form is still written after a successful geocode.
        if (m_dialog) {
          closeDialog();
          return SKIP_BODY;
        }
      }

      // pass the geocode error, failed address or ambiguous addresses to the body as scripting vars
      if (getMappingSession().getAttribute("geocode.error") != null) {
        // An error takes precedence. Candidates are not exposed in a request that also carries an
        // error.
        getPageContext().setAttribute("error", getMappingSession().getAttribute("geocode.error"));
        getPageContext().setAttribute("address", getMappingSession().getAttribute("geocode.address"));
      } else if (getMappingSession().getAttribute("geocode.candidates") != null) {
        getPageContext().setAttribute("candidates", getMappingSession().getAttribute("geocode.candidates"));
      }

      // Target _self keeps the submission in the current window or dialog. doEndTag writes the
      // closing form tag.
      getJspWriter().print("<form name='"+PARAMETER_FORMNAME+"' action='"+getEncodedHandlerURL()+"' target='_self'>");
      // Writes the base tag's required fields for the "geocodebean" key.
      getJspWriter().print(getRequiredFieldsAsHTML("geocodebean"));

      // The body is included so nested component tags render inside the open form.
      return EVAL_BODY_INCLUDE;

    } catch (IOException e) {
      throw new JspException("IOException: "+e.getMessage());
    }
  }

  public int doEndTag() throws JspException {
    try
    {
      // close the form
      getJspWriter().print("</form>");
    } catch (IOException e) {
      throw new JspException("IOException: "+e.getMessage());
    }

    // Resets attributes here, after the form is closed, so the next use starts from defaults.
    release();
    return EVAL_PAGE;
  }

  /**
   * GeocodeBean handles what this form submits.
   */
  public String [] getBeans() {
    return new String [] { GeocodeBean.class.getName() };
  }

  public int getAllowedContext() {
    return 0;
  }

  public int getRequiredServices() {
    return 2;
  }

}
