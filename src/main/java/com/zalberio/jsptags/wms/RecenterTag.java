/*
 * Supplies the defaults for a recenter map tool: RecenterBean's parameter key, the name recenter,
 * a localized tooltip, a 16 by 16 image under the server's images alias, and the RecenterBean
 * class given by its fully qualified name as a string.
 */
package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.mapxtreme.MapToolTag;

public class RecenterTag extends MapToolTag
{
    public String getParameterKey() {return RecenterBean.PARAMETER_KEY;}
    public String getDefaultName() {return "recenter";}
    public String getDefaultAlt() {return getString("tooltip_recenter");}
    public String getDefaultImg() { return new StringBuffer().append(getServerProperties().getImagesAlias()).append("recenter.gif").toString(); }
    public int getDefaultWidth() {return 16;}
    public int getDefaultHeight() {return 16;}
    public String[] getBeans()
    {
    	return new String[] {"com.zalberio.jsptags.wms.RecenterBean"};
    }
    public int getAllowedContext()
    {
    	return 32770;
    }
}
