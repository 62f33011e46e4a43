package com.zalberio.jsptags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * An extension of {@link MITag} that handles the work of implementing
 * {@link javax.servlet.jsp.tagext.BodyTag BodyTag}.
 */
public abstract class MIBodyTag extends MITag implements BodyTag {
	
	/**
	 * Initializes a new MIBodyTag.
	 */
	public MIBodyTag() {}
	
	private BodyContent bodyContent = null;
	
	/**
	 * Access method for bodyContent. This method is called
	 * that allows the Tag handler to process the body.
	 * The body content is the body of the action tag from
	 * the page.
	 * This method is only called if BodyTag is implemented.
	 * @param b The bodyContent.
	 */
	public final void setBodyContent(BodyContent b) {
		bodyContent = b;
	}
    
    /**
     * Access method for bodyContent
     * @return bodyContent The bodyContent that was set with {@link #setBodyContent(javax.servlet.jsp.tagext.BodyContent)}
     */
    public final BodyContent getBodyContent() {
        return bodyContent;
    }
	
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#release()
	 */
	public void release() {
		super.release();
		bodyContent = null;
	}

	/**
	 * Prepare for evaluation of the body.
	 * This method is called after the doStartTag(). The JSP page has
	 * been already evaluated and the content has been made available
	 * with a call to setBodyContent().
	 * This method is only called if BodyTag is implemented.
	 * The default behavior of this method is to do nothing.
	 * @exception JspException An exception during processing
	 */
	public void doInitBody() throws JspException {
	}
	
	/**
	 * Paint the start tag. This method is called after ALL of the
	 * tag's properties have been set. To access these properties, simply
	 * use them.<br>
	 * Always use getJspWriter() when printing the output.
	 * @return  the result of {@link #getNext()}
	 * @throws javax.servlet.jsp.JspException An exception during processing
	 */
	public int doStartTag() throws JspException {
		return getNext();
	}
	
	/**
	 * Process the body content.
	 * This method is called after the body evaluation.
	 * This method is only called if BodyTag is implemented.
	 * @return  EVAL_BODY_TAG if the tag should process body again
	 *			otherwise the result of {@link #getNext()}
	 */
	public final int doAfterBody() throws JspException {
        
		// Write out the body content
		try {
			bodyContent.writeOut(bodyContent.getEnclosingWriter());
		} catch (IOException e) {
			throw new JspException("IOException: " + e.getMessage());
		}		
		bodyContent.clearBody();
		int i = getNext();
		
        if (i == EVAL_BODY_TAG)
            return EVAL_BODY_TAG;
		return i;
	}
	
	/**
	 * Returns the next action for the body.
	 * @return <tt>Tag.SKIP_BODY</tt> to skip the body. <tt>Tag.EVAL_BODY_TAG</tt>
	 *			to re-evaluate the body.
	 * @throws javax.servlet.jsp.JspException An exception during processing
	 */
	public abstract int getNext() throws JspException;
}
