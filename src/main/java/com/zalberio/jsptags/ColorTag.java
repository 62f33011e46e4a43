package com.zalberio.jsptags;

import com.zalberio.jsptags.util.JSPLog;

import java.awt.Color;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.jsp.JspException;

/**
 * Inserts an HTML select element with a list of common colors.
 * 
 */
public class ColorTag extends MITag {

	/**
	 * The default name for this tag.
	 */
	public static final String DEFAULT_NAME = "colortag";
	
	/**
	 * The default selected value
	 */
	public static final Object DEFAULT_SELECTED = null;
	
	/**
	 * The name attribute
	 */
	private String m_name = DEFAULT_NAME;
	
	/**
	 * The selected value.  This can be a Color (an int color value
	 * is kept as its Color), or the label for a specific Color.
	 */
	private Object m_selected = DEFAULT_SELECTED;
	
	/**
	 * A Hashtable of Colors for this ColorTag
	 */
	private Hashtable m_localColors = new Hashtable();
	
	/**
	 * A static Hashtable of Colors.
	 */
	private static Hashtable m_colors = new Hashtable();
	
	/**
	 * Adds a Color to the list of Colors associated with the ColorTag.  This
	 * is a static method.  Any colors added will be used by ALL ColorTag
	 *  objects in the application.
	 * <p>
	 * @param colorName
	 * @param color
	 */
	public static void addColor(String colorName, Color color) {
		// The first registration of a name wins and later calls with the same name are ignored, so
		// call removeColor before replacing a color.
		if( !m_colors.containsKey(colorName) ) {
			m_colors.put(colorName, color);
		}		
	}
	
	/**
	 * Removes a previously added color.  This
	 * is a static method.  Any colors added will be used by ALL ColorTag
	 *  objects in the application.
	 * <p>
	 * @param colorName
	 */
	public static void removeColor(String colorName) {
		m_colors.remove(colorName);
	}
	
	/**
	 * Returns a color based on a previously added color name
	 * <p>
	 * @param colorName
	 * @return
	 */
	public static Color getColor(String colorName) {
		return (Color)m_colors.get(colorName);		
	}
	
	/**
	 * Returns a list of previously added colors.  This
	 * is a static method.  Any colors added will be used by ALL ColorTag objects in the application.
	 * <p>
	 * @return
	 */
	public static String[] getColorNames() {
		// Names come back in Hashtable order, not in the order they were added.
		return (String[])m_colors.keySet().toArray(new String[0]);
	}

	/**
	 * Constructor
	 */
	public ColorTag() {
		super();
	}

	/**
	 * Sets the name of the ColorTag attribute.  Default is colortag.
	 * <p>
	 * @param name
	 */
	public void setName(String name) {
		m_name = name;
	}

	/**
	 * Sets the initially selected value of the ColorTag
	 * @param obj Can be an integer value of a Color object, or the label 
	 * for a specific Color.
	 */
	public void setSelected(Object obj) {
		// A String that parses as an int, for example "-65536", and an Integer are stored as
		// their Color. Any other String is kept as a color label.
		try {
			if( obj instanceof String ) {
				int colorValue = Integer.parseInt((String)obj);
				m_selected = new Color(colorValue);
			} else if( obj instanceof Integer ) {
				m_selected = new Color(((Integer)obj).intValue());
			} else {
				m_selected = obj;
			}
		} catch (Exception e) {
			m_selected = obj;
		}
	}

	public Object getSelected() {
		return m_selected;
	}

	/**
	 * @see com.zalberio.jsptags.MITag#release()
	 */
	public void release() {
		super.release();
		m_name = DEFAULT_NAME;
		m_selected = DEFAULT_SELECTED;
	}

	/**
	 * Inserts the HTML to display an HTML select element.
	 * <p>
	 * @return a status code as defined by the TagSupport spec indicating parsing should continue.
	 * @throws JspException A subclass of Exception a packaged to be thrown by the container.
	 */
	public int doStartTag() throws JspException {
		/*
		 * First build a list of "local" colors (IE, standard ones) to use.  If anyone
		 * else has added colors, append those.  This way ALL ColorTag objects
		 * across the entire application will share the extended list.
		 */
		m_localColors.clear();
		m_localColors.put(getString("color_black"),Color.black);
		// Every color_ key must exist in the bundle. A missing key makes getString return null,
		// and Hashtable rejects a null key with a NullPointerException.
		m_localColors.put(getString("color_blue"),Color.blue);
		m_localColors.put(getString("color_cyan"),Color.cyan);		
		m_localColors.put(getString("color_darkgray"),Color.darkGray);
		m_localColors.put(getString("color_lightgray"),Color.lightGray);
		m_localColors.put(getString("color_gray"),Color.gray);
		m_localColors.put(getString("color_green"),Color.green);
		m_localColors.put(getString("color_magenta"),Color.magenta);
		m_localColors.put(getString("color_orange"),Color.orange);
		m_localColors.put(getString("color_pink"),Color.pink);
		m_localColors.put(getString("color_red"),Color.red);
		m_localColors.put(getString("color_white"),Color.white);
		m_localColors.put(getString("color_yellow"),Color.yellow);
		
		//Now add any static colors added by anyone.
		m_localColors.putAll(m_colors);
		
		// The shared colors were merged after the standard ones, so a shared color with the same
		// label replaces the standard entry.
		try {
			//Add color chooser HTML
			getJspWriter().print("<select name='" + m_name + "'>");
			boolean selected = false;
			Object colorObject = null;
			Object key = null;
			
			//Now iterate through the colors to add options.		
			Enumeration e = m_localColors.keys();
			// Options appear in Hashtable enumeration order, not in the order the colors were put.
			while(e.hasMoreElements()) {
				key = e.nextElement();
				colorObject = m_localColors.get(key);				
				// At most one option is marked selected. After the first match, every remaining
				// option prints unselected.
				if( m_selected != null && (!selected) ) {
					if( m_selected instanceof String ) {
						// Labels are matched case-insensitively. A Color is matched by equals,
						// which compares the packed ARGB value.
						if( ((String)m_selected).equalsIgnoreCase((String)key) ) {
							printOption((String)key,(Color)colorObject,true);
							selected = true;
						} else {
							printOption((String)key,(Color)colorObject,false);
						}
					} else if ( m_selected instanceof Color ) {
						if( ((Color)m_selected).equals(colorObject) ) {
							printOption((String)key,(Color)colorObject,true);
							selected = true;
						} else {
							printOption((String)key,(Color)colorObject,false);
						}
					} else {
						printOption((String)key,(Color)colorObject,false);
					}					
				} else {
					printOption((String)key,(Color)colorObject,false);
				}
			}
			// A selected Color that matched no listed option still gets its own selected option,
			// labelled with its RGB components.
			if( !selected && m_selected instanceof Color) {
				Color selectedColor = (Color)m_selected;
				getJspWriter().print("<option selected value='" + selectedColor.getRGB() + "'>" + getString("color_other") + " (" + selectedColor.getRed() + ", " + selectedColor.getGreen() + ", " + selectedColor.getBlue() + ")");
			} 			
			return EVAL_BODY_INCLUDE;
		} catch (IOException e) {
			throw new JspException("IOException: " + e.getMessage());
		} 
	}

	/**
	 * Simply ends the select tag and releases the taglib instance
	 * to reduce memory usage.
	 * <p>
	 * @return a status code as defined by the TagSupport spec indicating parsing should continue.
	 * @throws JspException
	 * @see com.zalberio.jsptags.MITag#doEndTag()
	 */
	public int doEndTag() throws JspException {
		// This closes the select opened in doStartTag. A write failure is only logged, so page
		// evaluation continues.
		try {
			getJspWriter().print("</select>");
		} catch (IOException e) {
			if (JSPLog.getLog().isErrorEnabled()) {
				JSPLog.getLog().error(e.getMessage());
			}
		}
		release();
		return EVAL_PAGE;
	}
	
	/*
	 * Prints an option element for a color
	 */
	private void printOption(String colorName, Color colorObject, boolean selected) throws IOException {
		// The option value is the packed ARGB int from getRGB. For example, opaque Color.blue
		// gives -16776961.
		getJspWriter().print("<option value='" + colorObject.getRGB() + "'" + (selected ? " selected" : "") + ">" + colorName);
	}

	/**
	 * @see com.zalberio.jsptags.MITag#getAllowedContext()
	 */
	public int getAllowedContext() {
		return 0;
	}

	/**
	 * Returns the required services as a bitmap.
	 * <p>
	 * @see com.zalberio.jsptags.MITag#getRequiredServices()
	 */
	public int getRequiredServices() {
		return 64;
	}
}
