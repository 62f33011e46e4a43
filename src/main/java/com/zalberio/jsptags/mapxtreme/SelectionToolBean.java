package com.zalberio.jsptags.mapxtreme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.RewindableFeatureSet;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.MapJ;
import com.zalberio.mapj.Selection;
import com.zalberio.theme.SelectionTheme;
import com.zalberio.util.DoublePoint;

import java.awt.Color;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * JavaBean behavior for SelectionToolTag. Uses the Selection Tool Theme to store
 * and retrieve the selected set of features.
 */
public class SelectionToolBean implements TagBean
{
	/** Request parameter key for this bean */
	public static final String PARAMETER_KEY = "select";
	/** Selection tool theme name */
	public static final String SELECTION_THEME_NAME = "selectionToolTheme";
	/** Session key for holding the search mode (provides interface between tool JSP and bean) */
	public static final String SESSION_SEARCHMODE = "selection.searchmode";
	/** Cached ServerProperties object */
	private ServerProperties m_ServerProperties = null;

	/**
	 * Toggles the features at the clicked point in the selection tool theme of each
	 * feature layer that matches the current tool search mode.
	 */
	public boolean process(MappingSession ms, HttpServletRequest req, HttpServletResponse res)
	{
		try
		{
			// get x,y point that the mouse was clicked on screen
			int x = (new Integer(req.getParameter("mapimage.x"))).intValue();
			// A missing or non-numeric coordinate throws here. The outer catch logs it and no
			// selection is changed.
			int y = (new Integer(req.getParameter("mapimage.y"))).intValue();
			DoublePoint pt = new DoublePoint(x,y);

			// retrieve MapJ instance
			MapJ mapJ = ms.getMapXtremeSession().getMapJ();
			
			// transform selection point to numeric coordinates
			pt = mapJ.transformScreenToNumeric(pt);

			// find the current search mode
			int searchMode = SelectionToolTag.DEFAULT_SEARCHMODE;
			// The mode is written to the session by SelectionToolTag.doStartTag. Without it, the
			// default mode 8 applies.
			Number searchModeNumber = (Number)ms.getAttribute(SelectionToolBean.SESSION_SEARCHMODE);
			if(searchModeNumber != null)
				searchMode = searchModeNumber.intValue();
			
			Selection selection = null;
			Rendition rendition = null;
			FeatureSet fs = null;
			SelectionTheme selectionTheme = null;
			// for each layer...
			for(int lyr = 0; lyr < mapJ.getLayers().size(); lyr++)
			{
				// only process feature layers
				AbstractLayer absLyr = mapJ.getLayers().get(lyr);
				if(absLyr.getType() == LayerType.FEATURE)
				{
					FeatureLayer flyr = (FeatureLayer)absLyr;
					// evaluate the current search criteria against the current feature layer
					boolean searchValid = true;
					try
					{
						// If the visibility check throws, searchValid stays true, so modes 2 and 4
						// still search the layer.
						searchValid = absLyr.isVisibleAtCurrentZoom();
					}
					catch(Exception e)
					{
						JSPLog.getLog().error(e.getMessage());
					}
					// - mode 1 searches every layer
					// - modes 8 and 16 search selectable layers
					// - modes 2 and 4 search layers visible at the current zoom
					if((searchMode == SearchMode.FULL) ||
						   ((searchMode == SearchMode.SELECTABLE) && (flyr.isSelectable())) ||
						   ((searchMode == SearchMode.FIRST_SELECTABLE) && (flyr.isSelectable())) ||
						   ((searchMode == SearchMode.VISIBLE) && (searchValid)) ||
						   ((searchMode == SearchMode.FIRST_VISIBLE) && (searchValid)))
					{
						// instantiate selection tool theme if necessary
						selectionTheme = (SelectionTheme)flyr.getThemeList().getTheme(SelectionToolBean.SELECTION_THEME_NAME);
						if(selectionTheme == null)
						{
							// On the first click on a layer, the theme is created with an empty
							// Selection.
							selectionTheme = new SelectionTheme(SelectionToolBean.SELECTION_THEME_NAME);
							selection = new Selection();
							
							// create default SelectionTheme rendition
							rendition = null;
							try
							{
								// All features are searched with no columns, only to read the
								// layer and first-feature renditions.
								fs = flyr.searchAll(new Vector(),null);
								rendition = computeDefaultThemeRendition(new RewindableFeatureSet(fs));
							}
							catch(Exception e)
							{
								if(JSPLog.getLog().isErrorEnabled())
									JSPLog.getLog().error(e.getMessage());
							}
							finally
							{
								if(fs != null)
								{
									fs.dispose();
									fs = null;
								}
							}

							if(rendition != null)
								selectionTheme.setRendition(rendition);
							// The selection theme is placed at the front of the layer's theme
							// list.
							if(flyr.getThemeList().size() > 0)
								flyr.getThemeList().insert(selectionTheme,0);
							else
								flyr.getThemeList().add(selectionTheme);
						}
						else
						{
							selection = selectionTheme.getSelection();
						}
						
						// for all columns...
						Vector cols = new Vector();
						TableInfo ti = flyr.getTableInfo();
						for(int col = 0; col < ti.getColumnCount(); col++)
						{
							cols.add(ti.getColumnName(col));
						}
						// process individual features
						try
						{
							fs = flyr.searchAtPoint(cols,pt,null);
							for(Feature currFeature; (currFeature = fs.getNextFeature()) != null; )
							{
								// Toggle: a feature already selected is removed, so clicking the
								// same point twice restores the previous selection.
								if(selection.contains(currFeature))
									selection.remove(currFeature);
								else
									selection.add(currFeature);							
							}
							// respin the selection theme (saves key set)
							selectionTheme.setSelection(selection);
						}
						catch(Exception e)
						{
							if(JSPLog.getLog().isErrorEnabled())
								JSPLog.getLog().error(e.getMessage());
						}
						finally
						{
							if(fs != null)
							{
								fs.dispose();
								fs = null;
							}
							// Both references are cleared per layer so the next layer never reuses
							// this layer's feature set or selection.
							selection = null;
						}
						// search modes 16 and 4 stop after the first matching layer
						if((searchMode == SearchMode.FIRST_SELECTABLE) || (searchMode == SearchMode.FIRST_VISIBLE))
						{
							break;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			if(JSPLog.getLog().isErrorEnabled())
				JSPLog.getLog().error(e.getMessage());
		}
		
		// Always returns false, whether or not any feature was toggled.
		return false;
	}

	/** Set the ServerProperties bean instance */
	public void setServerProperties(ServerProperties properties)
	{
		m_ServerProperties = properties;
	}

	/** Implements TagBean.getParameterKey() */
	public String getParameterKey()
	{
		return SelectionToolBean.PARAMETER_KEY;
	}

	/** Compute a default selection rendition by inverting the colors of the layer and first feature renditions. */
	private Rendition computeDefaultThemeRendition(FeatureSet fs) throws Exception
	{
		// Returns null for a layer with no features, leaving the theme's own rendition in place.
		Rendition lyrRendition = new RenditionImpl();
		Rendition themeRendition = new RenditionImpl();
		
		try
		{
			// if there are no features in this feature set return null
			Feature currFeat = fs.getNextFeature();
			if(currFeat == null)
				return null;
			
			// The first feature's rendition is merged over the layer's, so its values take
			// precedence.
			lyrRendition.merge(fs.getRendition());
			lyrRendition.merge(currFeat.getRendition());

			// choose the inverted properties by the geometry type of the first feature
			Geometry geometry = currFeat.getGeometry();
			int geometryType;
			if(geometry != null)
				geometryType = geometry.getType();
			else
				geometryType = 0;
	
			// Types 1, 2 and 3 invert only the symbol, stroke or fill color. Any other type leaves
			// themeRendition empty.
			switch(geometryType)
			{
				case 0:	// no geometry: invert all colors
					themeRendition.setValue(Rendition.STROKE,invertColor(lyrRendition,Rendition.STROKE));
					themeRendition.setValue(Rendition.FILL,invertColor(lyrRendition,Rendition.FILL));
					themeRendition.setValue(Rendition.SYMBOL_FOREGROUND,invertColor(lyrRendition,Rendition.SYMBOL_FOREGROUND));
					break;
				case 1:
					themeRendition.setValue(Rendition.SYMBOL_FOREGROUND,invertColor(lyrRendition,Rendition.SYMBOL_FOREGROUND));
					break;
				case 2:
					themeRendition.setValue(Rendition.STROKE,invertColor(lyrRendition,Rendition.STROKE));
					break;
				case 3:
					themeRendition.setValue(Rendition.FILL,invertColor(lyrRendition,Rendition.FILL));
					break;
			}
		}
		finally
		{
			// The set is rewound even on the early null return or an exception.
			fs.rewind();
		}
		
		return themeRendition;
	}

	/**
	 * A missing value is taken from the default rendition. A nested rendition has its symbol
	 * foreground inverted in place and is returned. For a Color, red 200, green 50, blue 0 inverts
	 * to 55, 205, 255, and brighter() gives 78, 255, 255.
	 */
	private Object invertColor(Rendition rendition, Rendition.Property property)
	{
		Object result = null;
		Object obj = rendition.getValue(property);
		if(obj == null)
		{
			result = invertColor(RenditionImpl.getDefaultRendition(),property);
		}
		else if(obj instanceof com.zalberio.graphics.Rendition)
		{
			Rendition nestedRendition = (Rendition)obj;
			Object color = invertColor(nestedRendition,Rendition.SYMBOL_FOREGROUND);
			nestedRendition.setValue(Rendition.SYMBOL_FOREGROUND,color);
			result = nestedRendition;
		}
		else
		{
			// Any value that is neither null nor a Rendition is cast to Color; another type throws
			// ClassCastException.
			Color clr = (Color)obj;
			result = (new Color(255 - clr.getRed(),255 - clr.getGreen(),255 - clr.getBlue())).brighter();
		}
		return result;
	}
}
