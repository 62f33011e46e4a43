package com.zalberio.jsptags.mapxtreme;

import javax.servlet.jsp.JspException;

/** 
 * If no layer is registered in the main form, this tag displays a combobox that allows to
 * select a layer.
 * <code>
 * &lt;mapxtreme:themelayerlist /&gt;
 * </code>
 */
public class ThemeLayerListTag extends LayersTag {

  public ThemeLayerListTag(){
	  super();
  } 

  public int doStartTag() throws JspException {
   // The name "layer" is the parameter ThemeBean reads. Only feature layers are listed, because
   // ThemeBean themes nothing else.
   setName("layer");
    setShowOnlyFeatureLayers(true);
    return super.doStartTag();
  }

  public String[] getBeans() {
    return new String[] {"com.zalberio.jsptags.mapxtreme.ThemeBean"};
  }

  public int getAllowedContext() {
    return 8;
  }

  public int getRequiredServices() {
    return 1;
  }
}
