package com.zalberio.jsptags.mapxtreme;

/**
 * This tag draws the Recenter tool. Once this tag is selected, the user need simply center the map on an x,y location
 * of the map image.
 */

public class RecenterToolTag extends MapToolTag {
    public String getParameterKey () {return RecenterToolBean.PARAMETER_KEY;}
    public String getDefaultName () {return "recenter";}
    public String getDefaultAlt () {return getString ("tooltip_recenter");}
    public String getDefaultImg () {return getServerProperties().getImagesAlias() + "recenter.gif";}
    public int getDefaultWidth () {return 16;}
    public int getDefaultHeight () {return 16;}
    public String[] getBeans () {return new String[] {RecenterToolBean.class.getName()};}
    public int getAllowedContext () {return 32770;}
}
