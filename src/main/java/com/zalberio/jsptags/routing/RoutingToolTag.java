/*
 * Fills in routing-specific defaults for any tool attribute the page left unset, then delegates to
 * ToolTag's doStartTag for the tool that opens the routing dialog page.
 */
package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.ToolTag;

import javax.servlet.jsp.JspException;

/**
 * Tool tag which opens the routing dialog.
 */
public class RoutingToolTag extends ToolTag {

    public int doStartTag() throws JspException {        
        
        // An empty string counts as unset, so attributes given explicitly in the page are kept.
        if ("".equals(this.getPage())) {
            this.setPage("jsp/routingdialog.jsp");            
        }
        
        if ("".equals(this.getName())) {
            this.setName("routingtool");            
        }
        
        if ("".equals(this.getOptions())) {
            this.setOptions("toolbar=no,scrollbars=yes,width=350,height=450,resizable");            
        }

        // The image is replaced only when it still equals the generic icon path, which is checked
        // here instead of the empty string.
        if ("images/icon32.gif".equals(this.getImg())) {
            this.setImg("images/routing.gif");            
        }
        
        if ("".equals(this.getAlt())) {
            // The tooltip text is looked up by the tooltip_routing key instead of being
            // hard-coded.
            this.setAlt(this.getString("tooltip_routing"));
        }
        
        return super.doStartTag();
    }


   public String[] getBeans() {
        String[] required_beans = {"com.zalberio.jsptags.routing.RoutingBean"};
        return required_beans;
    }
    
    public int getRequiredServices() {
        return 7;
    }
}
