package com.zalberio.jsptags.mapmarker;

import com.zalberio.jsptags.ToolTag;

import javax.servlet.jsp.JspException;

/**
 * Geocode tool.
 * Provides links for Geocode.
 */

public class GeocodeToolTag extends ToolTag {

  /**
   * Constructor.
   */
  public GeocodeToolTag() {
    super();
  }

  // fill in the geocode dialog defaults for attributes that were left unset
  public int doStartTag() throws JspException {
    // An empty string, not null, marks an attribute as unset here. The image is replaced only
    // while it still equals the generic icon path. Defaults must be filled before super.doStartTag
    // writes the link.
    if ("".equals(getPage()))
      setPage("jsp/geocodedialog.jsp");
    if ("".equals(getName()))
      setName("geocodetool");
    if ("".equals(getOptions()))
      setOptions("toolbar=no,scrollbars=yes,width=450,height=220,resizable");
    if ("images/icon32.gif".equals(getImg()))
      setImg("images/geocode.gif");
    if ("".equals(getAlt()))
      setAlt(getString("tooltip_geocode"));

    return super.doStartTag();
  }

  public String [] getBeans() {
    return new String [] { GeocodeBean.class.getName() };
  }

  public int getRequiredServices() {
    return 2;
  }
}
