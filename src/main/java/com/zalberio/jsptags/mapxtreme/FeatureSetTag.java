package com.zalberio.jsptags.mapxtreme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.jsptags.MIBodyTag;
import com.zalberio.jsptags.util.JSPLog;

import javax.servlet.jsp.JspException;

public class FeatureSetTag extends MIBodyTag {

	public static final FeatureSet DEFAULT_FEATURESET = null;
	public static final String FEATURESET_VAR = "featureSet";



	private FeatureSet m_fs = DEFAULT_FEATURESET;
	private Feature m_feat = null;




	/**
	 * Sets the FeatureSet record set for this FeatureSetTag.
	 *
	 * @param fs FeatureSet for this FeatureSetTag.
	 */
	public void setFeatureSet(FeatureSet fs) {
		m_fs = fs;
	}



	/*
	 * @see MIBodyTag#release()
	 */
	public void release() {
		super.release();

		m_fs = DEFAULT_FEATURESET;
		m_feat = null;
	}

	
	
	/*
	 * @see BodyTag#doStartTag() 
	 */
	public int doStartTag() throws JspException {
		
		// A set passed through the setter wins. Only when none is given is the "featureSet" page
		// attribute used.
		if(m_fs == null) {
			m_fs = (FeatureSet) getPageContext().getAttribute(FEATURESET_VAR);
		}
		
		return super.doStartTag();
	}

	
	
	/*
	 * Advances to the next feature of the set; the body is evaluated while features remain.
	 */
	public int getNext() throws JspException {
		
		try {
			if(m_fs != null) {
				// Each call moves the set on by one feature and publishes it as "feature" for
				// nested tags such as FeatureTag.
				m_feat = m_fs.getNextFeature();
			}
			
			if(m_feat != null) {
				getPageContext().setAttribute(FeatureTag.FEATURE_VAR, m_feat);
				return EVAL_BODY_TAG;	
			} else {
				// At the end, a rewindable set is rewound so later readers start at its first
				// feature. Clearing m_fs makes any further calls stop at once.
				if(m_fs != null && m_fs.isRewindable()) {
					m_fs.rewind();
				}
				m_fs = null;
				m_feat = null;
			}
			
		} catch (Exception e) {
			if (JSPLog.getLog().isErrorEnabled())
				JSPLog.getLog().error(e.getMessage());
		}

		// Removes "feature" so tags after the loop do not see the last feature. An exception also
		// ends the loop here.
		if(getPageContext().getAttribute(FeatureTag.FEATURE_VAR) != null) {
			getPageContext().removeAttribute(FeatureTag.FEATURE_VAR);	
		}

		return SKIP_BODY;
	}
	
	
	
	/*
	 * @see MITag#getAllowedContext()
	 */
	public int getAllowedContext() {
		return 0;
	}

	/*
	 * @see MITag#getRequiredServices()
	 */
	public int getRequiredServices() {
		return 1;
	}
}
