package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.MapJ;
import com.zalberio.unit.LinearUnit;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.jsp.JspException;

public class DistanceUnitsTag extends MITag {

	public static final boolean DEFAULT_READONLY = false;

	/**
	 * Static, so every instance of this tag shares one table, and add or remove calls change it
	 * for every page. Keys are unit abbreviations. Options follow Hashtable enumeration order, not
	 * the order of insertion.
	 */
	private static Hashtable m_units = new Hashtable();



	static {
		// populate hashtable with supported units
		m_units.put(LinearUnit.centimeter.getAbbreviation(), LinearUnit.centimeter);
		m_units.put(LinearUnit.chain.getAbbreviation(), LinearUnit.chain);
		m_units.put(LinearUnit.foot.getAbbreviation(), LinearUnit.foot);
		m_units.put(LinearUnit.inch.getAbbreviation(), LinearUnit.inch);
		m_units.put(LinearUnit.kilometer.getAbbreviation(), LinearUnit.kilometer);
		m_units.put(LinearUnit.link.getAbbreviation(), LinearUnit.link);
		m_units.put(LinearUnit.meter.getAbbreviation(), LinearUnit.meter);
		m_units.put(LinearUnit.mile.getAbbreviation(), LinearUnit.mile);
		m_units.put(LinearUnit.millimeter.getAbbreviation(), LinearUnit.millimeter);
		m_units.put(LinearUnit.nauticalMile.getAbbreviation(), LinearUnit.nauticalMile);
		m_units.put(LinearUnit.rod.getAbbreviation(), LinearUnit.rod);
		m_units.put(LinearUnit.surveyFoot.getAbbreviation(), LinearUnit.surveyFoot);
		m_units.put(LinearUnit.yard.getAbbreviation(), LinearUnit.yard);
	}



	/**
	 * Static function returning the LinearUnit from the specified key.
	 * @param sKey unit abbreviation.
	 * @return LinearUnit from the specified key.
	 */
	public static LinearUnit getLinearUnit(String sKey) {
		// Returns null for an abbreviation that is not in the table.
		return (LinearUnit) m_units.get(sKey);
	}



	/**
	 * Static function for removing a LinearUnit from the unit hashtable.
	 * @param sKey unit abbreviation.
	 */
	public static void removeLinearUnit(String sKey) {
		m_units.remove(sKey);
	}



	/**
	 * Static function for adding a LinearUnit to the unit hashtable.
	 * @param sKey unit abbreviation.
	 * @param arUnit unit to add.
	 */
	public static void addLinearUnit(String sKey, LinearUnit arUnit) {
		// Adding an existing abbreviation replaces the unit stored under it.
		m_units.put(sKey, arUnit);
	}


	
	private boolean m_readOnly = DEFAULT_READONLY;



	/*
	 * @see MITag#release()
	 */
	public void release() {
		super.release();

		// Resets the flag so a reused tag instance does not carry read-only into its next use.
		m_readOnly = DEFAULT_READONLY;
	}



	/**
	 * Sets the flag for whether this tag is read-only.
	 * @param flag true for read-only setting.
	 */
	public void setReadOnly(boolean flag) {
		m_readOnly = flag;
	}
	
	
	
	/*
	 * @see Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {

		try {
			MapJ mapj = getMappingSession().getMapXtremeSession().getMapJ(); 
			// The map's current unit decides which option is marked selected.
			String sCurrentUnit = mapj.getDistanceUnits().getAbbreviation(); 
			
			if (! m_readOnly) {
	
				// The select name "distanceunit" and the updateZoom() handler must match the
				// script written below.
				getJspWriter().print("<select name='" + MapDisplayBean.PARAMETER_DISTANCEUNITS + "' onChange='updateZoom();'>");
				Enumeration units = m_units.keys();
				while(units.hasMoreElements()) {
					String sUnit = (String) units.nextElement();
					getJspWriter().print("<option value='" + sUnit + "'" + (sCurrentUnit.equals(sUnit) ? " selected" : "") + ">" + sUnit);
				}
				getJspWriter().print("</select>");
	
				getJspWriter().print("\n<script language='JavaScript'>");
				getJspWriter().print("\nfunction updateZoom() {");
	
				// Takes a fresh enumeration because the first one is used up. Each unit gets one
				// branch that puts the zoom, converted into that unit, into
				// mapdisplayform.zoomrange. The values are fixed when the page is rendered.
				units = m_units.keys();
				while(units.hasMoreElements()) {
					String sUnit = (String) units.nextElement();
					try {
						getJspWriter().print(
							"\nif(document.mapdisplayform.distanceunit.options[document.mapdisplayform.distanceunit.selectedIndex].value==\"" + sUnit + "\") {" +
							"\n\tdocument." + MapDisplayTag.PARAMETER_FORMNAME + "." + MapDisplayBean.PARAMETER_ZOOMRANGE + ".value = \"" + ((LinearUnit) m_units.get(sUnit)).convert(mapj.getZoom(), mapj.getDistanceUnits()) + "\";" +
							"\n}"
						);
					} 
					catch (Exception e) {
						// A failed conversion drops only that unit's branch; the rest of the
						// script is still written.
						e.printStackTrace();
					}
				}
				getJspWriter().print("\n}\n</script>");
			}
			else {
				// Read-only mode prints just the abbreviation, with no select or script.
				getJspWriter().print(sCurrentUnit);
			}
			
		} catch (IOException e) {
			if (JSPLog.getLog().isErrorEnabled())
				JSPLog.getLog().error(e.getMessage());
		}
		
		return SKIP_BODY;
	}



	/*
	 * @see MITag#getAllowedContext()
	 */
	public int getAllowedContext() {
		return 2048;
	}
	
	

	/*
	 * @see MITag#getRequiredServices()
	 */
	public int getRequiredServices() {
		return 1;
	}
}
