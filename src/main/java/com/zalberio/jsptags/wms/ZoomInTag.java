/*
 * Declares the zoom-in tool button for MapToolTag: its parameter key and name, tooltip text from
 * the "tooltip_zoomin" resource, a 16 by 16 icon under the server's images alias, and the bean
 * class that handles its clicks.
 */
package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.mapxtreme.MapToolTag;

public class ZoomInTag extends MapToolTag
{
    public ZoomInTag()
    {
    }

    public String getParameterKey()
    {
        return "zoomin";
    }

    public String getDefaultName()
    {
        return "zoomin";
    }

    public String getDefaultAlt()
    {
        return getString("tooltip_zoomin");
    }

    public String getDefaultImg()
    {
        return (new StringBuffer()).append(getServerProperties().getImagesAlias()).append("zoomin.gif").toString();
    }

    public int getDefaultWidth()
    {
        return 16;
    }

    public int getDefaultHeight()
    {
        return 16;
    }

    public int getAllowedContext()
    {
        return 0x8002;
    }

    /**
     * The bean is named by a string, so renaming or moving ZoomInBean has to be mirrored here by
     * hand.
     */
    public String[] getBeans()
    {
        return (new String[] {
            "com.zalberio.jsptags.wms.ZoomInBean"
        });
    }
}
