package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.Round;
import com.zalberio.unit.Time;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 *  This tag prints the time held in the "time" page attribute.  Should be used in conjunction with a RoutingTag.
 */
public class TimeTag extends MITag {

    /** Default value for the round attribute.
     *  @see #setRound
     */
    public static final double DEFAULT_ROUND = 0.01;
   
    /** Represents the precision value for the output.
     *  @see #setRound
     */
    private double m_round = DEFAULT_ROUND;
    
    /** Sets the rounding precision that the time will be printed to.
     *  @param round  The value of the precision that you(the user) desires.
     */
    public void setRound(double round) {
        // Zero or negative disables rounding.
        m_round = round;
    }
    
    public int doStartTag() throws JspException {
        try {
            String timestring = "";
            // A positive precision goes through Round.toString. Otherwise String.valueOf prints
            // the raw scalar, e.g. 12.3456 as "12.3456".
            if (m_round > 0)
                timestring = Round.toString(((Time)getPageContext().getAttribute("time")).getScalarValue(), m_round);
            else
                timestring = String.valueOf((((Time)getPageContext().getAttribute("time")).getScalarValue()));
                
            getJspWriter().print(timestring);                
        }
        catch (IOException ioe) {
            if (JSPLog.getLog().isErrorEnabled()) {
                JSPLog.getLog().error(ioe.getMessage());
            }
        }        
        
        // Output only; any body is ignored.
        return SKIP_BODY;
    }    
    
    
    public int getAllowedContext() {
        return 0;
    }

    public int getRequiredServices() {
        return 4;
    }
}
