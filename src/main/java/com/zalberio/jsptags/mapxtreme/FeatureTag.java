/*
 * Iterates over the attributes of one feature and publishes each column name and value as the page
 * attributes "featureName" and "featureValue" for FeatureNameTag and FeatureValueTag in the body.
 * The feature comes from setFeature, then from the page attribute "feature", then as the next
 * feature of a set taken from setFeatureSet or the page attribute "featureSet". getNext returns
 * EVAL_BODY_TAG while attributes remain and SKIP_BODY at the end. Before that final return it
 * removes both page attributes and rewinds any set it pulled a feature from.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.jsptags.MIBodyTag;
import com.zalberio.jsptags.util.JSPLog;

import javax.servlet.jsp.JspException;

public class FeatureTag extends MIBodyTag {

	public static final FeatureSet DEFAULT_FEATURESET = null;
	public static final Feature DEFAULT_FEATURE = null;
	public static final String FEATURE_VAR = "feature";
	public static final String FEATURESET_VAR = "featureSet";



	private FeatureSet m_fs = DEFAULT_FEATURESET;
	private Feature m_feat = DEFAULT_FEATURE;
	private int m_index = 0;
	private boolean m_rewind = false;




	/**
	 * Sets the FeatureSet record set for this FeatureTag.
	 *
	 * @param fs FeatureSet for this FeatureTag.
	 */
	public void setFeatureSet(FeatureSet fs) {
		m_fs = fs;
	}



	/**
	 * Sets the Feature for this FeatureTag.
	 *
	 * @param feature Feature to iterate through.
	 */
	public void setFeature(Feature feature) {
		m_feat = feature;
	}



	/*
	 * @see MIBodyTag#release()
	 */
	public void release() {
		super.release();

		m_fs = DEFAULT_FEATURESET;
		m_feat = DEFAULT_FEATURE;
		m_index = 0;
		m_rewind = false;
	}

	
	
	/*
	 * @see BodyTag#doStartTag() 
	 */
	public int doStartTag() throws JspException {
		
		if(m_feat == null) {
			m_feat = (Feature) getPageContext().getAttribute(FEATURE_VAR);
		}
			
		if(m_fs == null) {
			m_fs = (FeatureSet) getPageContext().getAttribute(FEATURESET_VAR);
		}
		
		// A set but no feature means the first feature is pulled from the set. m_rewind records
		// this so that getNext rewinds the set once iteration ends.
		if(m_feat == null && m_fs != null) {
			
			try {
				m_feat = m_fs.getNextFeature();
			} catch (Exception e) {
				throw new JspException(e.getMessage());
			}
			
			m_rewind = true;
			
		} else if(m_feat == null && m_fs == null) {
			// With neither a feature nor a set there is nothing to show, so the body is skipped
			// without calling the base class.
			return SKIP_BODY;
		}
		
			
		// Iteration restarts at attribute 0. A feature with 3 attributes yields indices 0, 1 and 2
		// over three body passes, and the fourth call returns SKIP_BODY.
		m_index = 0;
		
		return super.doStartTag();
	}

	
	
	/*
	 * Advances to the next attribute of the feature; the body is evaluated while attributes remain.
	 */
	public int getNext() throws JspException {
		
		try {
			// If the set returned no feature, m_feat is null and this call throws. The exception
			// is logged, and control falls through to cleanup and SKIP_BODY.
			if(m_index < m_feat.getAttributeCount()) {
		
				// Column names come from the set's table info, so a feature given without a set
				// publishes only "featureValue".
				if(m_fs != null) {
					getPageContext().setAttribute("featureName", m_fs.getTableInfo().getColumnName(m_index));
				}
				
				if(m_feat != null) {
					getPageContext().setAttribute("featureValue", m_feat.getAttribute(m_index).getString());
				}
				m_index++;
				
				return EVAL_BODY_TAG;
			}
		} catch (Exception e) {
			if (JSPLog.getLog().isErrorEnabled())
				JSPLog.getLog().error(e.getMessage());
		}

		// Removing both attributes keeps the last attribute's name and value from leaking to tags
		// after the loop.
		if(getPageContext().getAttribute("featureName") != null) {
			getPageContext().removeAttribute("featureName");	
		}
		
		if(getPageContext().getAttribute("featureValue") != null) {
			getPageContext().removeAttribute("featureValue");	
		}
		
		// m_rewind is set only when a set supplied the feature, so m_fs is non-null here.
		if(m_rewind && m_fs.isRewindable()) {
			try {
				m_fs.rewind();
			} catch (Exception e) {
				if (JSPLog.getLog().isErrorEnabled())
					JSPLog.getLog().error(e.getMessage());
			}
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
